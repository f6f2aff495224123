/*
 * Wraps bill fetch data with a status string, where either one may be null.
 */
package com.galdedor.shop.models

data class BillFetchInnerResponse(
    val data: BillFetchData?,
    val status: String?
)
