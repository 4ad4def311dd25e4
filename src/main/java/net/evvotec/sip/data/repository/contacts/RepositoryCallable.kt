/*
 * Returns one of two data source reads, chosen by kind: 0 gives whether the carrier switch is
 * enabled, and any other value gives the sync status.
 */
package net.evvotec.sip.data.repository.contacts

import java.util.concurrent.Callable

class RepositoryCallable(
    private val source: MobileContactsSyncRepositoryImpl,
    private val kind: Int
) : Callable<Any?> {

    override fun call(): Any {
        return when (this.kind) {
            0 -> source.dataSource.isCarrierSwitchEnabled()
            else -> source.dataSource.getSyncStatus()
        }
    }

}
