/*
 * Wraps exactly one OtpData in a property named data.
 */
package com.galdedor.shop.models

data class OtpResponse(
    val data: OtpData
)
