/*
 * Wraps a list of CategoryItem under its single field, data.
 */
package com.galdedor.shop.models

data class CategoryListResponse(
    val data: List<CategoryItem>
)
