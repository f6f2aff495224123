/*
 * Pairs a user id string with a full name string.
 */
package com.galdedor.shop.models

data class Referencedata(
    val UserId: String,
    val FullName: String
)
