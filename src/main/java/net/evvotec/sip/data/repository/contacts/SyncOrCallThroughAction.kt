/*
 * One Action that does one of two unrelated jobs, chosen by which constructor built it. Kind 0
 * adds a SyncStat's counts to an Android SyncResult and logs the result. Kind 1 applies a
 * call-through phone number and switch setting through a presenter. The three untyped fields hold
 * different objects for each kind, and run casts them back according to kind. A new constructor
 * must therefore set kind and the fields as one consistent set.
 */
package net.evvotec.sip.data.repository.contacts

import android.content.SyncResult
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.ui.mvp.presenters.CallingNetworkFragmentPresenter

class SyncOrCallThroughAction : Action {

    /**
     * Holds the repository for kind 0 and the success callback for kind 1.
     */
    private val block1: Any?
    private val kind: Int
    /**
     * Holds the SyncResult for kind 0 and the presenter for kind 1; argument holds the SyncStat or
     * the phone number in the same way.
     */
    private val target: Any?
    private val argument: Any?
    private val enabled: Boolean

    constructor(syncResult: SyncResult, syncStat: SyncStat, repositoryImpl: MobileContactsSyncRepositoryImpl, enabled: Boolean) {
        this.kind = 0
        this.target = syncResult
        this.argument = syncStat
        this.block1 = repositoryImpl
        this.enabled = enabled
    }

    constructor(presenter: CallingNetworkFragmentPresenter, phoneNumber: String?, successCallback: () -> Unit, enabled: Boolean) {
        this.kind = 1
        this.target = presenter
        this.argument = phoneNumber
        this.block1 = successCallback
        this.enabled = enabled
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val syncResult = this.target as SyncResult
                val syncStat = this.argument as SyncStat
                val repositoryImpl = this.block1 as MobileContactsSyncRepositoryImpl
                val stats = syncResult.stats
                stats.numInserts += syncStat.inserted
                stats.numUpdates += syncStat.updated
                stats.numDeletes += syncStat.deleted
                // numEntries gets the sum of all three changes; for example, 2 inserted, 1 updated
                // and 0 deleted adds 3.
                stats.numEntries += syncStat.inserted + syncStat.updated + syncStat.deleted
                if (enabled) {
                    stats.numIoExceptions += 1L
                }
                repositoryImpl.logger.logInfo("[syncResult:$syncResult]", null)
                return
            }

            else -> {
                val phoneNumber = this.argument as String
                @Suppress("UNCHECKED_CAST")
                val successCallback = this.block1 as () -> Unit
                val presenter = this.target as CallingNetworkFragmentPresenter
                // The interactor and the view get the new number before the callback runs; the
                // stored switch setting and the analytics event come after it.
                presenter.callThroughInteractor.updatePhoneNumber(phoneNumber)
                presenter.viewState.updatePhoneNumber(phoneNumber)
                successCallback.invoke()
                presenter.callingNetworkStorage.setCarrierSwitchEnabled(enabled)
                // The enabled flag picks the analytics event, so each run logs exactly one of the
                // two.
                if (enabled)
                {
                    presenter.callThroughAnalyticsHelper.analytics.logEvent(
                        Event.Builder(EventNames.CALL_THROUGH_ENABLED).build(), null)
                }
                else
                {
                    presenter.callThroughAnalyticsHelper.analytics.logEvent(
                        Event.Builder(EventNames.CALL_THROUGH_DISABLED).build(), null)
                }
                return
            }
        }
    }

}
