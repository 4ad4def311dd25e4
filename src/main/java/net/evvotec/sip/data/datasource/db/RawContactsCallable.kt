/*
 * Turns a list into one of three results by an integer type: the list itself for 0, a SyncStat
 * tally of RawContact states for 1, or CompanySmsItemAdapter.createItems output for any other
 * value.
 */
package net.evvotec.sip.data.datasource.db

import java.util.concurrent.Callable
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.State
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.ui.component.adapters.messagehistory.CompanySmsItemAdapter

class RawContactsCallable(val type: Int, val rawContacts: List<*>) :
    Callable<Any?> {
    override fun call(): Any? =
        when (type) {
            0 -> rawContacts
            1 -> {
                // Contact sync statistics calculation
                val syncStat = SyncStat()
                // The cast is unchecked; an element that is not a RawContact fails with
                // ClassCastException when read in the loop.
                for (rawContact in rawContacts as List<RawContact>) {
                    // Unchanged contacts are not counted.
                    when (rawContact.state) {
                        State.NEED_INSERT -> syncStat.inserted++
                        State.NEED_UPDATE -> syncStat.updated++
                        State.NEED_DELETE -> syncStat.deleted++
                        else -> Unit
                    }
                }
                syncStat
            }
            else -> CompanySmsItemAdapter.createItems(rawContacts)
        }
}
