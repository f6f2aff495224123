/*
 * Holds ten required string fields and one Boolean, Bbps_status, and the empty class body adds no
 * members.
 */
package com.galdedor.shop.models

data class OperatorData(
    val Spkey: String,
    val Operator: String,
    val Service: String,
    val State: String,
    val GetBill: String,
    val Name: String,
    val Bbps_status: Boolean,
    val Ad1: String,
    val Ad2: String,
    val Ad3: String,
    val P2P_P2A: String
) {

}
