/*
 * Pairs an integer operatorId with three strings: logo, Skey and operatorName.
 */
package com.galdedor.shop.models

data class Operator(
    val operatorId: Int,
    val logo: String,
    val Skey: String,
    val operatorName: String
)
