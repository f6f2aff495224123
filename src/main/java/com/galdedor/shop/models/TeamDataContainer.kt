/*
 * Wraps one TeamDataLevelInfo under the field data and has no other members.
 */
package com.galdedor.shop.models

data class TeamDataContainer(
    val data: TeamDataLevelInfo
)
