/*
 * Groups the user's name, email, phone and OTPType for one OTP request.
 */
package com.galdedor.shop.models

data class OtpRequest(
    val UserName: String,
    val UserEmail: String,
    val PhoneNumber: String,
    val OTPType: String
)
