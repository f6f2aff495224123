/*
 * Immutable pair of email and password strings, with no validation done here.
 */
package com.galdedor.shop.models

data class LoginRequest(
    val EmailId: String,
    val Password: String
)
