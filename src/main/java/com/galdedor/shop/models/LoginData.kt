/*
 * Immutable result holder with an integer status, a message and a nullable detail record that
 * callers must null-check.
 */
package com.galdedor.shop.models

data class LoginData(
    val resultStatus: Int,
    val msg: String,
    val userLoginDetail: Data?
)
