/*
 * Combines a success flag, a nullable message and a RecResponseBillFetch payload, unlike
 * BbpsCategoryResponse, whose message cannot be null.
 */
package com.galdedor.shop.models

data class BillFetchResponse(
    val Success: Boolean,
    val Message: String?,
    val RecResponse: RecResponseBillFetch
)
