/*
 * Carries one non-null request type; the matching field in SliderItem may be null.
 */
package com.galdedor.shop.models

data class SliderRequest(
    val Req_Type: String
)
