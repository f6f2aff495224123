/*
 * Holds one recharge's status details, all as non-null strings except OprID, which may be null.
 */
package com.galdedor.shop.models

data class RechargeStatusDetail(
    val Status: String,
    val RequestID: String,
    val Msg: String,
    val OprID: String?,
    val Orderid: String,
    val Amount: String,
    val Account: String,
    val Responsestring: String,
)
