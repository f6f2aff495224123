/*
 * Success flag and message, plus a non-nullable NewRecResponse payload.
 */
package com.galdedor.shop.models

data class NewOperatorResponse(
    val Success: Boolean,
    val Message: String,
    val RecResponse: NewRecResponse
)
