/*
 * Turns four reactive sources into one RxJava 1 stream of CompanySmsGroupEvent values. Each source
 * first runs its repository side effects, such as syncing, participant updates or chat removal,
 * and only then emits its event, so subscribers see an event after the local state has changed.
 * RxJava 3 sources are bridged to RxJava 1 with buffering backpressure before they are mapped to
 * the event type.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupUpdatedUseCase
import net.evvotec.sip.utils.extensions.deferCompletable
import net.evvotec.sip.utils.extensions.toRxJava1CompletableValue
import net.evvotec.sip.utils.extensions.toRxJava1ObservableFromObservable
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import rx.Emitter
import rx.Observable

class CompanySmsGroupEventsProcessor(
    private val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository,
    private val chatMuteStatusRepository: IChatMuteStatusRepository,
    private val contactRepository: IContactRepository,
    private val observeCompanySmsGroupUpdatedUseCase: ObserveCompanySmsGroupUpdatedUseCase
) : ICompanySmsGroupEventsProcessor {

    /**
     * Builds a new merged stream on each call, so every subscriber subscribes to all four sources
     * and triggers their side effects separately.
     */
    override fun getEvents(): Observable<CompanySmsGroupEvent> {
        // Merges group added, group updated, group removed and simple message update events
        val observableArray: Array<Observable<out CompanySmsGroupEvent>> = arrayOf(
            messagingRepository.observeTypingState().flatMapSingle { companySmsGroup ->
                messagingRepository.countMessagesByIds(listOf(companySmsGroup.id)).map { response ->
                    companySmsGroup.chats = response.chats
                    // The chats from the count response replace the group's own chats, so the
                    // participant ids and members set below come from that response.
                    companySmsGroup
                }
            }
                .flatMap { companySmsGroup ->
                    val newParticipants = companySmsGroup.chats.map { it.id }
                    // Steps run in order: sync the group, replace its participants with the chat
                    // ids, store the chats as members for the current user, then emit the group. A
                    // failure at any step ends this source with an error that reaches the merged
                    // stream.
                    chatRepository.syncSmsGroup(companySmsGroup)
                        .andThen(
                            chatRepository.updateChatParticipants(
                                companySmsGroup.id,
                                newParticipants,
                            )
                        )
                        .andThen(
                            chatRepository.setChatMembers(
                                contactRepository.getCurrentUserDelegate().id,
                                companySmsGroup.chats
                            )
                        )
                        .andThen(io.reactivex.rxjava3.core.Observable.just(companySmsGroup))
                }
                .toRxJava1ObservableFromObservable(Emitter.BackpressureMode.BUFFER)
                .map { CompanySmsGroupEvent.GroupAdded(it) },

            observeCompanySmsGroupUpdatedUseCase()
                .flatMapSingle { companySmsGroup ->
                    chatRepository.syncSmsGroup(companySmsGroup)
                        .toRxJava1CompletableValue()
                        .toSingleDefault(companySmsGroup)
                }
                .map { CompanySmsGroupEvent.GroupUpdated(it) },

            messagingRepository.observeIncomingMessages()
                .flatMap { chatId ->
                    chatRepository.getUnreadCount(chatId)
                        .flatMapCompletable {
                            // Removal runs in this order: unread count, unmute using that count
                            // result, delete, leave, then emit the chat id. GroupRemoved is
                            // emitted only after the chat has been deleted and left.
                            chatMuteStatusRepository.unmuteChats(it)
                                .deferCompletable()
                        }
                        .andThen(chatRepository.deleteChat(chatId))
                        .andThen(chatRepository.leaveChat(chatId))
                        .andThen(io.reactivex.rxjava3.core.Observable.just(chatId))
                }
                .toRxJava1ObservableFromObservable(Emitter.BackpressureMode.BUFFER)
                .map { CompanySmsGroupEvent.GroupRemoved(it) },

            chatRepository.getMessageSubject()
                .filter { it.type == UpdateMessageEvent.UpdateMessageType.SIMPLE }
                .toRxJava1ObservableFromObservable(Emitter.BackpressureMode.BUFFER)
                .map { CompanySmsGroupEvent.MessageUpdated(it) }
        )
        // Events from the four sources are interleaved as they arrive, with no ordering between
        // sources.
        return rx.Observable.merge(rx.Observable.from(observableArray))
    }

    private val logger = lazyLogger(this, AppSoftwareLevel.Domain, AppFeature.User.Messaging)
}
