/*
 * Immutable request value pairing a user id string with a level string.
 */
package com.galdedor.shop.models

data class UserteamlevelrecordRequest(val UserIds: String, val Level: String)
