/*
 * Holds one level number and three non-nullable integer user counts.
 */
package com.galdedor.shop.models

data class LevelInfo(
    val Lvl: Int,
    val TotalUser: Int,
    val TotalActive: Int,
    val TotalDeactive: Int
)
