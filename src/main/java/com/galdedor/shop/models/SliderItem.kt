/*
 * Describes an immutable slider entry: its number, image path and a request type that can be null.
 */
package com.galdedor.shop.models

data class SliderItem(
    val Sn: Int,
    val Img_path: String,
    val Req_Type: String?
)
