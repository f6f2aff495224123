/*
 * Request value with user ids, a from/to date range and wallet type, all strings.
 */
package com.galdedor.shop.models

data class WalletTransactionRequest(
    val UserIds: String,
    val FromDate: String,
    val ToDate: String,
    val WalletType: String
)
