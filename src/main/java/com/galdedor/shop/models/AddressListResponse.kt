/*
 * Saved-address list answer; data may be null as well as empty.
 */
package com.galdedor.shop.models

data class AddressListResponse(
    val data: List<Address>?
)
