/*
 * Outer circle reply: a success flag and message around a nested CircleResult.
 */
package com.galdedor.shop.models

data class CircleResponse(
    val Success: Boolean,
    val Message: String,
    val RecResponse: CircleResult
)
