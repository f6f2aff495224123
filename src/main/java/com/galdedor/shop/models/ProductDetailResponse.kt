/*
 * Product detail answer wrapping one nullable ProductDetail with prices, stock, sizes, colours,
 * images and related products.
 */
package com.galdedor.shop.models

data class ProductDetailResponse(
    val data: ProductDetail?
)

/**
 * Prices are Doubles and stock is an Int. Every list field is nullable, so readers must treat null
 * as having no entries.
 */
data class ProductDetail(
    val productID: Int,
    val productName: String?,
    val description: String?,
    val productPrice: Double,
    val discountedPrice: Double,
    val businessVolume: Double,
    val bV_name: String?,
    val stockQuantity: Int,
    val color_vis_status: Int,
    val size_vis_status: Int,
    val productSize: List<ProductSize>?,
    val productColor: List<ProductColor>?,
    val productImages: List<ProductImage>?,
    val relatedProducts: List<RelatedProduct>?
)

data class ProductSize(
    val sizeID: Int,
    val sizeName: String
)

data class ProductColor(
    val colorID: Int,
    val colorName: String
)

data class ProductImage(
    val imageURL: String
)
