/*
 * Holds payment order fields as non-null strings, even Amount and OrderId.
 */
package com.galdedor.shop.models

data class PaymentOrderRequest(
    val UserIds: String,
    val Amount: String,
    val Mobile: String,
    val OrderId: String,
    val ReqFor: String
)
