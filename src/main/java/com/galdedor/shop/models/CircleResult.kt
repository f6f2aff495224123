/*
 * Inner circle result with its own text code, message and status, plus the Circle list.
 */
package com.galdedor.shop.models

data class CircleResult(
    val Code: String,
    val Message: String,
    val Status: String,
    val Data: List<Circle>
)
