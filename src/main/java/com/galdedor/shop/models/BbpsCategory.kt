/*
 * Pairs an integer id with a name for one category entry.
 */
package com.galdedor.shop.models

data class BbpsCategory(
    val BbpsId: Int,
    val Bbps_name: String
)
