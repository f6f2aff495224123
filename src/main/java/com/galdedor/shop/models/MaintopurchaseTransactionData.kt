/*
 * Transaction outcome with status and SMS status codes, two message strings, and nullable Otp and
 * loginId.
 */
package com.galdedor.shop.models

data class MaintopurchaseTransactionData(
    val result_status: Int,
    val msg: String,
    val Otp: String?,

    val Sms_status: Int,
    val error_message: String,
    val loginId: String?
)
