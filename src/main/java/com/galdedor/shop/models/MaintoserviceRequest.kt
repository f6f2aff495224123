/*
 * Same shape as MaintopurchaseRequest, with user IDs and amount held as strings, but a separate
 * type.
 */
package com.galdedor.shop.models

data class MaintoserviceRequest(
    val UserIds: String,
    val Amount: String,
)
