package net.evvotec.sip.domain.model.settings.huntgroups

/**
 * A hunt group the user is an agent of; [enabled] is true while the agent is logged in, and
 * [isAdvanced] tells an advanced hunt group from a basic one.
 */
data class HuntGroup(
    val id: String,
    val name: String,
    val enabled: Boolean,
    val isAdvanced: Boolean = false
)
