/*
 * Carries user identifiers plus a start and an end date, all as strings.
 */
package com.galdedor.shop.models

data class UserAllncomeRequest(
    val UserIds: String,
    val StartDate: String,
    val EndDate: String
)
