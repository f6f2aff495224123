/*
 * Pairs status, Operator and message strings with RechargePlan lists keyed by string.
 */
package com.galdedor.shop.models

data class PlanRecResponse(
    val status: String,
    val Operator: String,
    val message: String,
    val data: Map<String, List<RechargePlan>>
)
