/*
 * Groups a user's detail, dashboard and wallet objects, none of which may be null.
 */
package com.galdedor.shop.models

data class UserData(
    val UserDetail: UserDetail,
    val Dashboard: Dashboard,
    val UserWallet: UserWallet
)
