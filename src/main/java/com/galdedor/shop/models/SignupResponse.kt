/*
 * Wraps exactly one signupresponsedata value, which cannot be null, under the field data.
 */
package com.galdedor.shop.models

data class SignupResponse(
    val data: signupresponsedata
)
