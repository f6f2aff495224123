/*
 * Carries a method, order id and payment_url, any of which may be null.
 */
package com.galdedor.shop.models

data class PaymentResult(
    val method: String?,
    val orderId: String?,
    val payment_url: String?
)
