/*
 * Holds eleven mutable, non-null String fields for signup, so each one needs a value at
 * construction.
 */
package com.galdedor.shop.models

data class SignupRequest(
    var FullName: String,
    var EmailId: String,
    var CountryCode: String,
    var PhoneNumber: String,
    var Password: String,
    var ReferralCode: String,
    var Place: String,
    var ActivationCode: String,
    var Otp: String,
    var OTPType: String,
    var RegBy: String
)
