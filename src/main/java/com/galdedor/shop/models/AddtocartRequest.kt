/*
 * Holds the user, product, color, size, quantity and status values for one add-to-cart request.
 */
package com.galdedor.shop.models

data class AddtocartRequest(
    val UserIDs: String,
    val ProductID: Int,
    val ColorId:Int,
    val SizeId:Int,
    val Quantity: Int,
    val Status: Int)
