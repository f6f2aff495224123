/*
 * Combines order, transaction and status fields in one payment record.
 */
package com.galdedor.shop.models

/**
 * Every field is nullable, so any may be absent; result nests a PaymentResult.
 */
data class PaymentData(
    val OrderId: Int?,
    val ReqFor: String?,
    val OrderNo: String?,
    val Msg: String?,
    val Result_status: Int?,
    val UserIds: String?,
    val Mobile: String?,
    val Amount: Double?,
    val TransactionNo: String?,
    val Response_status: String?,
    val status: Boolean?,
    val message: String?,
    val result: PaymentResult?
)
