/*
 * Wraps the service-to-service transaction result in a single data field.
 */
package com.galdedor.shop.models

data class ServicetoserviceTransactionResponse(
    val data: ServicetoserviceTransactionData
)
