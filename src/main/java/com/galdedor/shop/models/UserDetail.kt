/*
 * Member profile fields, all nullable Strings, so readers must allow for any of them being absent.
 */
package com.galdedor.shop.models

data class UserDetail(
    val userName: String?,
    val userCode: String?,
    val phoneNumber: String?,
    val userEmail: String?,
    val sponserName: String?,
    val sponserCode: String?,
    val status: String?,
    val kycStatus: String?,
    val country: String?,
    val place: String?,
    val reward: String?,
    val pacName: String?,
    val rankName: String?
)
