package net.evvotec.sip.domain.model.settings.huntgroups

/** A hunt group the user is an agent of; [enabled] is true while the agent is logged in. */
data class HuntGroup(
    val id: String,
    val name: String,
    val enabled: Boolean
)
