package net.evvotec.sip.data.datasource.db

import java.util.concurrent.Callable
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.ui.component.adapters.messagehistory.CompanySmsItemAdapter

/**
 * Type 0 returns the list unchanged and type 1 counts sync results. Any other type builds adapter
 * items from the list.
 */
class RawContactsCallable(val type: Int, val rawContacts: List<*>) :
    Callable<Any?> {
    override fun call(): Any? =
        when (type) {
            0 -> rawContacts
            1 -> {
                // Contact sync statistics calculation
                val syncStat = SyncStat(0, 7)
                // This is an unchecked cast, so an element that is not a RawContact throws when it
                // is read.
                for (rawContact in rawContacts as List<RawContact>) {
                    // Counting goes by ordinal, so reordering the sync status enum changes which
                    // counter is bumped. Ordinals above 4 are not counted.
                    when (rawContact.syncStatus.ordinal) {
                        0, 2, 4 -> syncStat.updatedCount++
                        1 -> syncStat.removedCount++
                        3 -> syncStat.mergedCount++
                    }
                }
                syncStat
            }
            else -> CompanySmsItemAdapter.createItems(rawContacts)
        }
}
