/*
 * Request body pairing user identifiers with an amount, both held as strings.
 */
package com.galdedor.shop.models

data class ServicetopurchaseRequest(
    val UserIds: String,
    val Amount: String
)
