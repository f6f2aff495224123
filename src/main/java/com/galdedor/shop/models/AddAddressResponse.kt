/*
 * Address save answer; AddressFormActivity shows its data.msg in a toast.
 */
package com.galdedor.shop.models

data class AddAddressResponse(
    val data: responsemessage?
)
