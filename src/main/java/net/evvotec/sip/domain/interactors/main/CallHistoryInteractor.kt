package net.evvotec.sip.domain.interactors.main

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.callhistory.ContactCallEntry
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.call.ICallHistoryRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment
import net.evvotec.sip.utils.extensions.toSingleDeferred

class CallHistoryInteractor(
    private val callHistoryRepository: ICallHistoryRepository,
    private val contactRepository: IContactRepository,
    private val observePresenceUseCase: ObservePresenceUseCase,
    private val appConfigRepository: IAppConfigRepository,
    private val notificationsRepository: INotificationsRepository,
    private val phoneParser: IPhoneParser,
    private val featuresRepository: IFeaturesRepository
) : ICallHistoryInteractor {

    override fun observeRefreshRequests(): Observable<Unit> = callHistoryRepository.observeHistoryChanges()

    override fun setSelectedTab(tab: CallHistoryFragment.CallsTab) {
        callHistoryRepository.setCallsTab(tab)
    }

    override fun observeCallHistory(): Flowable<List<ContactCallEntry>> {
        // Shared history source, connected once the merged stream is subscribed
        val history = callHistoryRepository.observeCallHistory().publish()
        // concatMapEager resolves several history snapshots at once but emits their lists in
        // snapshot order, so an older snapshot never overrides a newer one. Inside a list, the lookups
        // also run at once and the entries keep the order of calls. An empty
        // snapshot still emits an empty list.
        return history
            .concatMapEager { calls ->
                Flowable.fromIterable(calls)
                    .concatMapEager { call ->
                        val phoneParams = PhoneSearchParams.ByNumberOrExtension(
                            call.mainRecord.phoneNumber,
                            phoneParser
                        )
                        // A failed lookup yields an entry with a null contact, so one error
                        // neither drops that call nor fails the whole list.
                        contactRepository.getContactByPhone(phoneParams)
                            .map { ContactCallEntry(call, it) }
                            .onErrorReturn { ContactCallEntry(call, null) }
                            .toFlowable()
                    }
                    .collect({ ArrayList<ContactCallEntry>() }, { list, entry -> list.add(entry) })
                    .map { it.toList() }
                    .toFlowable()
            }
            .mergeWith(Completable.fromAction { history.connect() })
    }

    // The key only tells the caller's subscriptions apart; presence is looked up by jid, not forced.
    override fun observePresence(jid: String, presenceKey: String?) =
        observePresenceUseCase.execute(jid, false)

    override fun clearMissedCallNotifications() = notificationsRepository.stopForegroundNotification()

    /**
     * With a page size of 50, a 30-record result returns true (last page). A 50-record result
     * returns false, even if nothing more remains.
     */
    override fun loadCallHistory(pageToken: String?): Single<Boolean> =
        callHistoryRepository
            .requestCallHistory(
                appConfigRepository.getCallHistoryPageSize(),
                pageToken
            )
            // If page size from appConfig is more than records fetched,
            // it means it is last page
            .map { it.size < appConfigRepository.getCallHistoryPageSize() }

    // The history was shown: the missed calls are seen, so their count (the tab badge) goes back to 0.
    override fun markCallHistoryRead() = callHistoryRepository.resetMissedCallsCount()

    override fun getNextPageToken(): String? = callHistoryRepository.getSearchQuery()

    override fun isHGCallHistoryEnabled(): Single<Boolean> = featuresRepository
        .fetchFeatureStatus("features.callHistory.huntGroupForAndroid")
        .toSingleDeferred()

    override fun getSelectedTab(): CallHistoryFragment.CallsTab = callHistoryRepository.getCallsTab()
}
