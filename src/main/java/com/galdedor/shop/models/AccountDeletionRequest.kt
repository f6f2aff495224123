/*
 * Request body with one field, UserIds, for deleting an account.
 */
package com.galdedor.shop.models

data class AccountDeletionRequest(
    val UserIds: String
)
