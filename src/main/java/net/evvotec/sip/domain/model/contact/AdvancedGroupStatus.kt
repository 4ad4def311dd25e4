package net.evvotec.sip.domain.model.contact

/** Live state of an advanced hunt group's queue. */
data class AdvancedGroupStatus(
    val callsInQueue: Int,
    val averageWaitTime: Long,
    val signedInAgents: Int,
    val agentsWithCustomers: Int,
    val queueThreshold: Int,
    /** Average wait, in seconds, from which the wait shows as a warning (twice it as an alarm). */
    val waitTimeThreshold: Int = 0,
)
