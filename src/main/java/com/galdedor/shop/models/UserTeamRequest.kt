/*
 * Team request body identifying the member by UserIds.
 */
package com.galdedor.shop.models

data class UserTeamRequest(
    val UserIds: String
)
