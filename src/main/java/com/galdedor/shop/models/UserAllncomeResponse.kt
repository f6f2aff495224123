/*
 * Income answer: a nullable list of WalletTransaction entries.
 */
package com.galdedor.shop.models

data class UserAllncomeResponse(
    val data: List<WalletTransaction>?
)
