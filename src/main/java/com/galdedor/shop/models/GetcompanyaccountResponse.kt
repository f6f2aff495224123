/*
 * Wraps a single non-null, possibly empty list of PaymentAccount entries.
 */
package com.galdedor.shop.models

data class GetcompanyaccountResponse(


    val data: List<PaymentAccount>,


)
