/*
 * Cart totals plus the CartItem list they belong to, compared by value as a data class.
 */
package com.galdedor.shop.models

data class CartData(
    val ItemCount: Int,
    val TotalPrice: Double,
    val TotalAmount: Double,
    val TotalDiscount: Double,
    val Items: List<CartItem>
)
