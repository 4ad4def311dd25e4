/*
 * Turns each combined contact tuple into a stream that adds the current call-blocking and
 * report-spam feature states. The contact, presence, messaging state and blocked flag are copied
 * unchanged, and only the two isEnabled flags are added. The result feeds CallHistoryDataConsumer.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.ui.mvp.presenters.contactcard.ContactCardFragmentPresenter.ContactDataCallBlockingEnabledTuple
import net.evvotec.sip.ui.mvp.presenters.contactcard.ContactCardFragmentPresenter.NullableContactDataCombiner
import net.evvotec.sip.utils.extensions.toObservable

internal class CallHistoryStateMapper(
    private val presenter: ContactCardFragmentPresenter
) : Function<NullableContactDataCombiner.Tuple, Observable<ContactDataCallBlockingEnabledTuple>> {
    override fun apply(
        tuple: NullableContactDataCombiner.Tuple
    ): Observable<ContactDataCallBlockingEnabledTuple> {
        // Each apply call subscribes afresh to both feature observables from the interactor.
        val callBlockingChecker = presenter.featureCheckerInteractor.observeCallBlockingFeature().toObservable()
        val reportSpamChecker = presenter.featureCheckerInteractor.observeReportSpamFeature().toObservable()
        // combineLatest emits nothing until both feature sources have emitted, then emits again
        // whenever either changes. Each emission reuses the same captured contact tuple, so a flag
        // toggle yields a new tuple without new contact data.
        return Observable.combineLatest(callBlockingChecker, reportSpamChecker,
            { callBlockingStatus, reportSpamStatus ->
                ContactDataCallBlockingEnabledTuple(
                    tuple.userMessagingState,
                    tuple.contact,
                    tuple.presence,
                    tuple.numberIsBlocked,
                    callBlockingStatus.isEnabled,
                    reportSpamStatus.isEnabled
                )
            })
    }
}
