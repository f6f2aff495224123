/*
 * Login answer; Login reads data's resultStatus, msg and userLoginDetail.
 */
package com.galdedor.shop.models

data class LoginResponse(
    val data: LoginData?
)
