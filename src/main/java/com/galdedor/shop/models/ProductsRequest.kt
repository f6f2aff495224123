/*
 * Holds category, subcategory and paging values for one product request.
 */
package com.galdedor.shop.models

data class ProductsRequest(
    val CategoryID: String,
    val SubCategoryID: String,
    val page: Int,
    val pageSize: Int
)
