/*
 * Result of a purchase transaction; Otp and loginId are the only nullable fields.
 */
package com.galdedor.shop.models

data class ServicetopurchaseTransactionData(
    val result_status: Int,
    val msg: String,
    val Otp: String?,
    val Sms_status: Int,
    val error_message: String,
    val loginId: String?
)
