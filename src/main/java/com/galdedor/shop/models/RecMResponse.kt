/*
 * Holds one result's status, IDs, amount, account and message, all as strings.
 */
package com.galdedor.shop.models

data class RecMResponse(
    val Status: String,
    val RequestID: String,
    val Msg: String,
    val OprID: String,
    val Orderid: String,
    val Amount: String,
    val Account: String,
    val Responsestring: String
)
