/*
 * Finishes the merge by copying the accumulated contacts with toList into a read-only list
 * detached from the mutable accumulator; the same SyncStat object is passed through, not copied.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.SyncStat

/**
 * Преобразует изменяемые коллекции в обычные.
 */
internal object ToListPair :
    Function<Pair<SyncStat, MutableList<RawContact>>, Pair<SyncStat, List<RawContact>>> {

    override fun apply(
        statAcc: Pair<SyncStat, MutableList<RawContact>>
    ) = Pair<SyncStat, List<RawContact>>(statAcc.first, statAcc.second.toList())
}
