/*
 * Bundles a Boolean status, a message string and a nullable PaymentData payload.
 */
package com.galdedor.shop.models

data class PaymentOrderResponse(
    val Status: Boolean,
    val Message: String,
    val Data: PaymentData?
)
