/*
 * Pairs Code, Message and Status strings with a non-null list of RechargeType items.
 */
package com.galdedor.shop.models

data class RechargeRecResponse(
    val Code: String,
    val Message: String,
    val Status: String,
    val Data: List<RechargeType>
)
