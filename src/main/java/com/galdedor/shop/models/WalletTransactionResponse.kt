/*
 * Wraps a list of WalletTransaction records under one property named data.
 */
package com.galdedor.shop.models

data class WalletTransactionResponse(
    val data: List<WalletTransaction>
)
