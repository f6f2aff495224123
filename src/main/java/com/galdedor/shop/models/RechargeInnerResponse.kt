/*
 * Holds one recharge result; amount is a String while bal and gross_comm are Doubles, and only
 * oprID may be null.
 */
package com.galdedor.shop.models

data class RechargeInnerResponse(
    val msg: String,
    val amount: String,
    val orderid: String,
    val requestID: String,
    val oprID: String?,
    val bal: Double,
    val gross_comm: Double,
    val account: String,
    val status: String
)
