/*
 * Describes one payment account: id, name, detail, QR path, status and date.
 */
package com.galdedor.shop.models

data class PaymentAccount(
    val AccId: Int,
    val AccName: String,
    val AccDetail: String,
    val AccQrPath: String,
    val Status: Int,
    val OnDate: String
)
