/*
 * A member's five wallet balances, each a non-nullable Double.
 */
package com.galdedor.shop.models

data class UserWallet(
    val mainWallet: Double,
    val serviceWallet: Double,
    val repurchaseWallet: Double,
    val cashbackShopingWallet: Double,
    val signupBonusWallet: Double
)
