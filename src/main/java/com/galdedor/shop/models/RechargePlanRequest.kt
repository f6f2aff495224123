/*
 * Groups three non-null strings, Mobile, Opcode and CircleId, into one plan request.
 */
package com.galdedor.shop.models

data class RechargePlanRequest(
    val Mobile: String,
    val Opcode: String,
    val CircleId: String
)
