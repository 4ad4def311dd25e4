/*
 * Supplies the company SMS groups bar as an RxJava 1 stream that follows the messaging
 * connection's authentication state. observeCompanySmsGroups maps connection states to booleans,
 * keeps the first value and later true values, and switches each to AuthStateToGroupsMapper. That
 * mapper's helpers call back into observeCompanySmsGroupsBar and use the internal repositories,
 * use case and events processor.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.CompanySmsGroupsBar
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.RequestAndSaveCompanySmsGroupsUseCase
import net.evvotec.sip.utils.extensions.toRxJava1Observable
import net.evvotec.sip.utils.extensions.toRxJava1Single
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger
import rx.Emitter
import rx.Observable

class CompanySmsGroupProvider(
    internal val contactRepository: IContactRepository,
    internal val chatRepository: IChatRepository,
    internal val messagingRepository: IMessagingRepository,
    internal val requestAndSaveCompanySmsGroupsUseCase: RequestAndSaveCompanySmsGroupsUseCase,
) : ICompanySmsGroupProvider {

    private val logger = createLogger(
        this,
        AppSoftwareLevel.Domain,
        AppFeature.User.Messaging,
    )

    /** Set through setEventsProcessor; while unset, only the server's list refreshes the bar. */
    internal var eventsProcessor: ICompanySmsGroupEventsProcessor? = null

    override fun setEventsProcessor(eventsProcessor: ICompanySmsGroupEventsProcessor) {
        this.eventsProcessor = eventsProcessor
    }

    fun observeCompanySmsGroupsBar(): Observable<CompanySmsGroupsBar> {

        contactRepository.getCurrentUserDelegate().getCurrentUserJid()

        // Each subscription reads the bar once from the chat repository as a Single, converted to
        // a one-item Observable.
        return chatRepository.getCompanySmsGroupsBar()
            .toRxJava1Single()
            .toObservable()
    }

    override fun observeCompanySmsGroups(): Observable<CompanySmsGroupsBar> {
        val connectionStatusObservable: Observable<ConnectionStatus> =
            messagingRepository.observeConnectionState()
                .toRxJava1Observable(Emitter.BackpressureMode.LATEST)

        val isAuthObservable =
            connectionStatusObservable.map(AuthenticatedStatusFunction).share()

        // single fails if the state stream completes before it emits anything.
        val firstObservable = isAuthObservable
            .take(1)
            .single()

        // Later states pass only when true, so each re-authentication restarts the connected path.
        // A later false emits nothing, and the current inner stream keeps running.
        val restObservable: Observable<Boolean> = isAuthObservable
            .skip(1)
            .filter(ConnectionAuthChangeFunction)

        // switchMap drops the previous inner stream each time a new state arrives.
        return Observable.merge(firstObservable, restObservable)
            .switchMap(AuthStateToGroupsMapper(this))
    }
}
