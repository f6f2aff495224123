/*
 * Pairs a numeric recharge type id with its text label.
 */
package com.galdedor.shop.models

data class RechargeType(
    val RechargeTypeId: Int,
    val RechargeType: String,
)
