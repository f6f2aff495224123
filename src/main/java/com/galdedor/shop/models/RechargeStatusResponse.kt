/*
 * Wraps a reply with a success flag, message, integer status, and a nullable RecResponse typed
 * Any, so readers must check its type.
 */
package com.galdedor.shop.models

data class RechargeStatusResponse(
    val Success: Boolean,
    val Message: String,
    val StatusInt: Int,
    val RecResponse: Any?,
)
