/*
 * Describes one plan entry with an integer rs and text Type, validity and desc.
 */
package com.galdedor.shop.models

data class RechargePlan(
    val Type: String,
    val rs: Int,
    val validity: String,
    val desc: String
)
