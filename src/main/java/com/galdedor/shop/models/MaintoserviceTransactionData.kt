/*
 * Same field layout as MaintopurchaseTransactionData; Otp and loginId may be null.
 */
package com.galdedor.shop.models

data class MaintoserviceTransactionData(
    val result_status: Int,
    val msg: String,
    val Otp: String?,

    val Sms_status: Int,
    val error_message: String,
    val loginId: String?
)
