/*
 * One cart line with product, price and volume fields; only Quantity is var, so it can be
 * reassigned, which also changes this item's equals and hashCode results.
 */
package com.galdedor.shop.models

data class CartItem(
    val CartItemID: Int,
    val ProductID: Int,
    var Quantity: Int,
    val StockQuantity: Int,
    val ProductCode: String,
    val ProductName: String,
    val ProductPrice: Double,
    val ProductDiscount: Double,
    val DiscountedPrice: Double,
    val BusinessVolume: Double,
    val PointVolume: Double,
    val PrimeryImageURL: String
)
