/*
 * Saved-address request body carrying the member's user_id and an address_id.
 */
package com.galdedor.shop.models

data class UsersavedaddressRequest(
    val user_id: String,
    val address_id: Int
)
