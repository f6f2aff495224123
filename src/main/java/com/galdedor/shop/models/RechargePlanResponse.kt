/*
 * Wraps a non-null PlanRecResponse together with a Success flag and a Message.
 */
package com.galdedor.shop.models

data class RechargePlanResponse(
    val Success: Boolean,
    val Message: String,
    val RecResponse: PlanRecResponse
)
