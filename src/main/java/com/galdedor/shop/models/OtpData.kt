/*
 * Holds the OTP result fields that OtpResponse wraps under data.
 */
package com.galdedor.shop.models

data class OtpData(
    val result_status: Int,
    val msg: String,
    val Otp: String,
    val Sms_status: Int,
    val error_message: String,
    val loginId: String?
)
