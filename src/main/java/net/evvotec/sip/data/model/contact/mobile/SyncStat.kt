package net.evvotec.sip.data.model.contact.mobile

/** How many contacts one sync inserted, updated and deleted. */
data class SyncStat(
    var inserted: Int = 0,
    var updated: Int = 0,
    var deleted: Int = 0,
)
