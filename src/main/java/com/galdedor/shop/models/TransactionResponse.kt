/*
 * Wraps a single TransactionData under the data property, which is never null.
 */
package com.galdedor.shop.models

data class TransactionResponse(
    val data: TransactionData
)
