/*
 * Wraps exactly one non-null MaintopurchaseTransactionData under the field data.
 */
package com.galdedor.shop.models

data class MaintopurchaseTransactionResponse(
    val data: MaintopurchaseTransactionData
)
