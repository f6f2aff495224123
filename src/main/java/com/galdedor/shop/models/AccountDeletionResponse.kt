/*
 * Deletion answer; data is a responsemessage and may be null.
 */
package com.galdedor.shop.models

data class AccountDeletionResponse(
    val data: responsemessage?
)
