/*
 * Immutable sub-category record with numeric id, status and reference id plus name fields.
 */
package com.galdedor.shop.models

data class subCategoryItem(
    val CategoryID: Int,
    val CategoryType: String,
    val CatagoryName: String,
    val ShortName: String,
    val Status: Int,
    val CatIdRef: Int
)
