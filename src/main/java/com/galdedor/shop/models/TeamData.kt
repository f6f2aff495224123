/*
 * Pairs one TeamInfo with a list of LevelInfo entries, and neither may be null.
 */
package com.galdedor.shop.models

data class TeamData(
    val TeamInfo: TeamInfo,
    val LevelInfos: List<LevelInfo>
)
