/*
 * Carries user IDs and an amount, both typed as String rather than numbers.
 */
package com.galdedor.shop.models

data class MaintopurchaseRequest(
    val UserIds: String,
    val Amount: String,
)
