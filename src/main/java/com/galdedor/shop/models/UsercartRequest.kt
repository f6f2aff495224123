/*
 * Cart request body identifying the member by UserId.
 */
package com.galdedor.shop.models

data class UsercartRequest(
    val UserId: String
)
