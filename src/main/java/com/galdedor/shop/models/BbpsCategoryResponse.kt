/*
 * Combines a success flag and a non-null message with a nested RecResponse payload.
 */
package com.galdedor.shop.models

data class BbpsCategoryResponse(
    val Success: Boolean,
    val Message: String,
    val RecResponse: RecResponse
)
