/*
 * One category record whose fields are all read-only once constructed; changes need copy().
 */
package com.galdedor.shop.models

data class CategoryItem(
    val CategoryID: Int,
    val CategoryType: String,
    val CatagoryName: String,
    val ShortName: String,
    val Status: Int,
    val CatIdRef: Int,
    val Category_img: String
)
