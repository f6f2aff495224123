/*
 * Holds billed and payable amounts, bill and due dates, and customer name.
 */
package com.galdedor.shop.models

/**
 * Every String field is nullable, unlike Orderid, so callers must null-check them.
 */
data class RecResponseBillFetch(
    val Status: String?,
    val BillFetchId: String?,
    val BilledAmount: String?,
    val DueDate: String?,
    val BillDate: String?,
    val PartPayment: String?,
    val PayAmount: String?,
    val AcceptPayment: String?,
    val CustomerName: String?,
    val Msg: String?,
    val Responsestring: String?,
    val Orderid: Int
)
