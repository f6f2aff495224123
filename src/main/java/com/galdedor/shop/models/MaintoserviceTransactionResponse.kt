/*
 * Wraps exactly one non-null MaintoserviceTransactionData under the field data.
 */
package com.galdedor.shop.models

data class MaintoserviceTransactionResponse(
    val data: MaintoserviceTransactionData
)
