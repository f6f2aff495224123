/*
 * Holds a transaction result; only Otp and loginId may be null.
 */
package com.galdedor.shop.models

data class TransactionData(
    val result_status: Int,
    val msg: String,
    val Otp: String?,
    val Sms_status: Int,
    val error_message: String,
    val loginId: String?
)
