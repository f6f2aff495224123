/*
 * Product list answer; data may be null as well as empty.
 */
package com.galdedor.shop.models

data class ProductResponse(
    val data: List<Product>?
)
