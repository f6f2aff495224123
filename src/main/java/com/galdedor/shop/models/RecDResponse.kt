/*
 * Pairs code, message and status strings with a list of Operator values.
 */
package com.galdedor.shop.models

data class RecDResponse(
    val code: String,
    val message: String,
    val status: String,
    val Data: List<Operator>
)
