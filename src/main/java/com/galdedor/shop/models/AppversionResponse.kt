/*
 * Wraps a list of DataItem entries as the data of an app version response.
 */
package com.galdedor.shop.models

data class AppversionResponse(
    val data: List<DataItem>
)
