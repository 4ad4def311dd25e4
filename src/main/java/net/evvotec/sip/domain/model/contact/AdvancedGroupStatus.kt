package net.evvotec.sip.domain.model.contact

/** Live state of an advanced hunt group's queue. */
data class AdvancedGroupStatus(
    val callsInQueue: Int,
    val averageWaitTime: Long,
    val signedInAgents: Int,
    val agentsWithCustomers: Int,
    val queueThreshold: Int,
)
