/*
 * Bundles a Success flag and a Message string with one nested RecDResponse value.
 */
package com.galdedor.shop.models

data class OperatorResponse(
    val Success: Boolean,
    val Message:String,
    val RecResponse: RecDResponse
) {

}
