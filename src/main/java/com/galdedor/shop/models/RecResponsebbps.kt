/*
 * Holds a response with Status as text, StatusInt and Result_status as integers, several nullable
 * strings, and a non-null list of OperatorData.
 */
package com.galdedor.shop.models

data class RecResponsebbps(
    val Status: String,
    val StatusInt: Int,
    val RequestID: String?,
    val Result_status: Int,
    val Msg: String?,
    val Services: String?,
    val Orderid: String?,
    val Responsestring: String?,
    val data: List<OperatorData>
)
