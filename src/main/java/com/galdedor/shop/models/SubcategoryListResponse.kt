/*
 * Reuses CategoryItem for subcategory entries, wrapped as a non-null list in data.
 */
package com.galdedor.shop.models

data class SubcategoryListResponse(
    val data: List<CategoryItem>
)
