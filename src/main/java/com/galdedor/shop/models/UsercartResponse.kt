/*
 * Cart answer wrapping one CartData, which may be null.
 */
package com.galdedor.shop.models

data class UsercartResponse(
    val data: CartData?
)
