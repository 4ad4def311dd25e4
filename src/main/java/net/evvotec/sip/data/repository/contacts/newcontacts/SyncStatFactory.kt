/*
 * Zip combiner for three counts, passing them positionally to SyncStat: first the add count, then
 * the update count, then the third value.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function3
import net.evvotec.sip.data.model.contact.mobile.SyncStat

internal object SyncStatFactory : Function3<Int, Int, Int, SyncStat> {
    override fun apply(addCount: Int, updCount: Int, rmCount: Int) = SyncStat(
        addCount,
        updCount,
        rmCount
    )
}
