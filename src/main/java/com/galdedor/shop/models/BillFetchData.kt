package com.galdedor.shop.models

// Bill Fetch Models
data class BillFetchData(
    val billFetchId: String?,
    val billedamount: String?,
    val dueDate: String?,
    val billdate: String?,
    val partPayment: Boolean?,
    val payamount: String?,
    val acceptPayment: Boolean?,
    val customerName: String?
)
