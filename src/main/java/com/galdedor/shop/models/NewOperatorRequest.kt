/*
 * Single-field request holding a mobile number as a String.
 */
package com.galdedor.shop.models

data class NewOperatorRequest(
    val Mobile: String
)
