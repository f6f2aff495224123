/*
 * Bundles UserIds, Skey, Mobile and Amount as non-null strings, so Amount is passed as text.
 */
package com.galdedor.shop.models

data class RechargeRequest(
    val UserIds: String,
    val Skey: String,
    val Mobile: String,
    val Amount: String
)
