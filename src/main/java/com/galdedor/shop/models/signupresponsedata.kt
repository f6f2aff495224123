/*
 * Same shape as responsemessage, except loginId is a non-null String here.
 */
package com.galdedor.shop.models

data class signupresponsedata(
    val result_status: Int,
    val msg: String,
    val error_message: String,
    val loginId: String
)
