/*
 * Wraps a success flag and message around a non-null RechargeRecResponse payload.
 */
package com.galdedor.shop.models

data class RechargeTypeResponse(
    val Success: Boolean,
    val Message: String,
    val RecResponse: RechargeRecResponse,
)
