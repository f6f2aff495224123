/*
 * Wraps a non-null list of SliderItem entries under the single field data.
 */
package com.galdedor.shop.models

data class SliderResponse(
    val data: List<SliderItem>
)
