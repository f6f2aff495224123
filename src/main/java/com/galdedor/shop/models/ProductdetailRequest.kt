/*
 * Request body naming one product by its ProductID, sent as a String.
 */
package com.galdedor.shop.models

data class ProductdetailRequest(
    val ProductID: String
)
