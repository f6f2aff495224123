/*
 * Dashboard request body; its key is userId, in lower camel case.
 */
package com.galdedor.shop.models

data class UserdashboardRequest(
    val userId: String
)
