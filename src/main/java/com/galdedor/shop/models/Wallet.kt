/*
 * Immutable wallet entry whose balance is held as text, not a number.
 */
package com.galdedor.shop.models

data class Wallet(
    val name: String,
    val balance: String,
    val icon: Int
)
