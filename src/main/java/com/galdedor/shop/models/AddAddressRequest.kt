package com.galdedor.shop.models

/**
 * One request adds (address_id 0), edits (an existing address_id) or, with status 0, deletes an
 * address.
 */
data class AddAddressRequest(
    val user_id: String,
    val address_id: Int,
    val full_name: String,
    val phone_number: String,
    val addressName: String,
    val address: String,
    val zip_code: String,
    val city: String,
    val state: String,
    val country: String,
    val status: Int,
    val forpass: Int
)
