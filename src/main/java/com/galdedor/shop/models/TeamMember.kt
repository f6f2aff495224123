/*
 * Holds one team member's level, package, status, user and sponsor details as immutable values.
 */
package com.galdedor.shop.models

data class TeamMember(
    val Sno: Int,
    val Lvl: Int,
    val PacId: Int,
    val LvlName: String,
    val UserStatus: String,
    val ActiveStatus: Int,
    val UserName: String,
    val UserCode: String,
    val Mobile: String,
    val SponserName: String,
    val SponserCode: String,
    val PackageName: String
)
