/*
 * One circle record with id, name and code, all read-only.
 */
package com.galdedor.shop.models

data class Circle(
    val CircleId: Int,
    val CircleName: String,
    val Circle_code: String
)
