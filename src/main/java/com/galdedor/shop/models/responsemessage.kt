/*
 * Result with status code, message and error text; loginId is typed Any.
 */
package com.galdedor.shop.models

data class responsemessage(
    val result_status: Int,
    val msg: String,
    val error_message: String,
    val loginId: Any
)
