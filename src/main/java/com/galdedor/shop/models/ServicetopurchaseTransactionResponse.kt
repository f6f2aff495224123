/*
 * Wraps the purchase transaction result in a single data field.
 */
package com.galdedor.shop.models

data class ServicetopurchaseTransactionResponse(
    val data: ServicetopurchaseTransactionData
)
