/*
 * Has the same shape as OperatorResponse, except RecResponse holds a RecResponsebbps instead of a
 * RecDResponse.
 */
package com.galdedor.shop.models

data class OperatorResponsebbps(
    val Success: Boolean,
    val Message:String,
    val RecResponse: RecResponsebbps
) {

}
