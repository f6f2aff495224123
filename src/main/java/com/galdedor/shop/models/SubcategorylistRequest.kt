/*
 * Carries one category ID, typed as a String rather than a number.
 */
package com.galdedor.shop.models

data class SubcategorylistRequest(
    val CategoryID: String
)
