/*
 * Carries the Account, Spkey and Cust_mbl strings of a bill fetch request; none may be null.
 */
package com.galdedor.shop.models

data class BillFetchRequest(
    val Account: String,
    val Spkey: String,
    val Cust_mbl: String
)
