/*
 * One saved address; every field except addressID is nullable.
 */
package com.galdedor.shop.models

data class Address(
    val addressID: Int,
    val fullName: String?,
    val phoneNumber: String?,
    val address: String?,
    val city: String?,
    val state: String?,
    val zipCode: String?,
    val country: String?
)
