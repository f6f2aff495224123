/*
 * Pairs code, message and status strings with a list of BbpsCategory values.
 */
package com.galdedor.shop.models

data class RecResponse(
    val Code: String,
    val Message: String,
    val Status: String,
    val Data: List<BbpsCategory>
)
