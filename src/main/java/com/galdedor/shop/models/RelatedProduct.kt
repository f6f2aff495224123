/*
 * Holds one product's pricing, stock, rating and image fields as immutable values, with no logic
 * of its own.
 */
package com.galdedor.shop.models

/**
 * DiscountedPrice is a stored field, not derived here from ProductPrice and ProductDiscount;
 * Description is the only nullable field.
 */
data class RelatedProduct(
    val ProductID: Int,
    val ProductCode: String,
    val ProductName: String,
    val Description: String?,
    val ProductPrice: Double,
    val ProductDiscount: Double,
    val DiscountedPrice: Double,
    val BusinessVolume: Double,
    val PointVolume: Double,
    val StockQuantity: Int,
    val Rating: Double,
    val ReviewCount: Int,
    val PrimeryImageURL: String,
    val SecondaryImageURL: String,
    val BV_name: String
)

/** The product lists and the product detail share this shape. */
typealias Product = RelatedProduct
