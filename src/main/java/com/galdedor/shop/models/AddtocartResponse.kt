/*
 * Wraps a single responsemessage value as the data of an add-to-cart response.
 */
package com.galdedor.shop.models

data class AddtocartResponse(
    val data: responsemessage
)
