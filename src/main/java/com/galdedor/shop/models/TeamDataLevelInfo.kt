/*
 * Holds the level records as a non-null list of TeamMember entries, read-only after construction.
 */
package com.galdedor.shop.models

data class TeamDataLevelInfo(
    val LevelInfosRecord: List<TeamMember>
)
