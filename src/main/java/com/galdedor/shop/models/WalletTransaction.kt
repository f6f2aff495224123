/*
 * One wallet transaction record with separate credit and debit amounts plus narration and date
 * text.
 */
package com.galdedor.shop.models

data class WalletTransaction(
    val UserId: String?,            // nullable
    val UserIds: String?,           // nullable
    val TransferId: Int,
    val TranNo: Int,
    val Credit: Double,
    val Debit: Double,
    val Narration: String,
    val Ondate: String,
    val FromDate: String?,          // nullable
    val ToDate: String?             // nullable
)
