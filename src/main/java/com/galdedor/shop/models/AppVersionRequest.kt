/*
 * Carries one app version number, held as a Double rather than a string.
 */
package com.galdedor.shop.models

data class AppVersionRequest(
    val App_Ver: Double
)
