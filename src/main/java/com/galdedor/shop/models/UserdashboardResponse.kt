/*
 * Dashboard answer wrapping one UserData, which may be null.
 */
package com.galdedor.shop.models

data class UserdashboardResponse(
    val data: UserData?
)
