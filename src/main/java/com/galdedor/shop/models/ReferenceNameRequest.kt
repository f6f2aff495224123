/*
 * Holds one referral code string, the class's only field.
 */
package com.galdedor.shop.models

data class ReferenceNameRequest(
    val ReferralCode: String,
)
