/*
 * Holds a team summary with user identifiers, status fields and user counts.
 */
package com.galdedor.shop.models

data class TeamInfo(
    val UserId: Int,
    val UserIds: String,
    val Status: Int,
    val Message: String,
    val Result_status: Int,
    val Total_user: Int,
    val Total_active: Int,
    val Total_deactive: Int
)
