/*
 * Country list answer; each CountryCode pairs a numeric ID with a value.
 */
package com.galdedor.shop.models

data class CountryCodeResponse(
    val data: List<CountryCode>?
)

data class CountryCode(
    val ID: Int,
    val value: String
)
