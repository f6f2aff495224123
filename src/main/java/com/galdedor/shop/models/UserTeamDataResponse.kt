/*
 * Team answer wrapping one TeamData, which may be null.
 */
package com.galdedor.shop.models

data class UserTeamDataResponse(
    val data: TeamData?
)
