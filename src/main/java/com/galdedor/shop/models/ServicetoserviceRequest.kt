/*
 * Request carrying UserIds, ToUserId and Amount, all as strings rather than numbers.
 */
package com.galdedor.shop.models

data class ServicetoserviceRequest(
    val UserIds: String,
    val ToUserId: String,
    val Amount: String
)
