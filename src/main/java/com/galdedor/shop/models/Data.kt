/*
 * Holds one flat record of account-related values in which every String field is nullable but
 * every Int field is required, so an absent number cannot be stored as null; the data class
 * equality and copy() cover all fields.
 */
package com.galdedor.shop.models

data class Data(
    val Result_status: Int,

    val UserId: String?,


    val Msg: String?,
    val UserIds: String?,
    val EmailId: String?,
    val ValidatEmailId: String?,
    val OldPassword: String?,
    val Password: String?,
    val FullName: String?,
    val CountryCode: Int,
    val PhoneNumber: String?,
    val ProfilePath: String?,
    val ReferralCode: String?,
    val Place: String?,
    val ActivationCode: String?,
    val IsDeleted: Int,
    val Level: Int,
    val Amount: Int,
    val UpdateType: String?,
    val UpdateBy: String?,
    val RegBy: String?,
    val StartDate: String?,
    val EndDate: String?

)
