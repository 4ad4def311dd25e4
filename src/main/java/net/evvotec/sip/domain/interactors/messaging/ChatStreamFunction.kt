/*
 * Builds RxJava 3 streams for one chat, and the mode picks which one. Mode 0 turns a chat jid into
 * the output of getOrCreateOrRequestChatUseCase. Mode 1 merges the update sources for one chat jid
 * into a single stream. Any other mode pairs owner, as a ChatMessageDraft, with the contact of a
 * MessageWithContact. The owner and the input are cast per mode, so a wrong type fails with
 * ClassCastException when apply runs, not when the object is built.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import java.util.function.Function
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.model.messaging.ChatMessageDraftWithContact
import net.evvotec.sip.domain.model.messaging.MessageWithContact
import net.evvotec.sip.utils.extensions.toObservable

class ChatStreamFunction(
    val owner: Any,
    val mode: Int
) : Function<Any, Any> {
    override fun apply(t: Any): Any = when (mode) {
        // Each Single from the use case is flattened into the stream through ChatInteractorMapper
        // mode 2, with the element type erased to Any.
        0 -> (owner as ChatInteractor).getOrCreateOrRequestChatUseCase(t as String).flatMapSingle<Any>(
            ChatInteractorMapper(owner, 2).typed()
        )

        // The six branches are authentication changes, message updates, chat updates, room
        // updates, the message list merged with mute changes, and chatRepository updates. Only
        // true authentication values pass MessageUpdateFunction mode 0. The list and mute branch
        // uses distinctUntilChanged, so a mapped value equal to the previous one never reaches its
        // switch function. Each doOnNext handler runs before the final ChatInteractorMapper mode 3
        // step.
        1 -> {
            val chatJid = t as String
            // This bare cast smart-casts owner to ChatInteractor for the rest of the branch, so
            // the member calls below need no further casts.
            owner as ChatInteractor
            // Each stream is combined with the ones before it, in this order
            Observable.merge(
                Observable.merge(
                    Observable.merge(
                        Observable.merge(
                            Observable.merge(
                                owner.observeXmppAuthenticationChangesUseCase(true)
                                    .filter(MessageUpdateFunction(0))
                                    .flatMapSingle<Any>(ChatInteractorSwitchFunction(owner, chatJid, 3).typed()),
                                owner.observeMessageUpdates(chatJid).map(MessagingResultMapper(10))
                                    .flatMap<Any>(ChatInteractorSwitchFunction(owner, chatJid, 9).typed())
                                    .doOnNext(ChatInteractorHandler(owner, 7))
                            ),
                            owner.observeChatUpdates(chatJid).map(MessagingResultMapper(6))
                                .flatMap<Any>(ChatInteractorSwitchFunction(owner, chatJid, 7).typed())
                                .doOnNext(ChatInteractorHandler(owner, 5))
                        ),
                        // the rooms' Chat updates (the presence updates failed this filter's Chat cast)
                        owner.messagingRepository.observeRoomUpdates()
                            .filter(MessagePredicate(chatJid, 5))
                    ),
                    Observable.merge(
                        owner.messagingRepository.observeMessageList(),
                        owner.chatMuteStatusRepository.observeChanges().toObservable()
                    ).filter(MessagePredicate(chatJid, 11))
                        .map(MessagingResultMapper(15))
                        .distinctUntilChanged()
                        .flatMap<Any>(ChatInteractorSwitchFunction(owner, chatJid, 6).typed())
                        .doOnNext(ChatInteractorHandler(owner, 4))
                ),
                owner.chatRepository.chatUpdates()
                    .filter(MessagePredicate(chatJid, 10))
                    .flatMap<Any>(ChatInteractorSwitchFunction(owner, chatJid, 5).typed())
                    .doOnNext(ChatInteractorHandler(owner, 3))
            ).flatMapSingle<Any>(ChatInteractorMapper(owner, 3).typed())
        }

        else -> (t as MessageWithContact).let { ChatMessageDraftWithContact(owner as ChatMessageDraft, it.contact) }
    }
}
