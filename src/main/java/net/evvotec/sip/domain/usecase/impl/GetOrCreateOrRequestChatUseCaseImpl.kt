/*
 * Resolves a chat by jid from local storage and, for group chats, follows it with a version
 * refreshed from the server. The local chat comes from getOrCreateChatUseCase. Group MMS chats are
 * fetched after XMPP authentication, and other groups are fetched with a direct channel request.
 * Each fetched chat is saved through chatRepository before it is emitted. If the local lookup
 * throws ChatNotFoundException, the channel request is used instead.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.GetOrCreateChatUseCase
import net.evvotec.sip.domain.usecase.GetOrCreateOrRequestChatUseCase
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase
import net.evvotec.sip.utils.cache.SharedObservableExpireCache
import net.evvotec.sip.utils.time.ITime
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger

@UserScope
class GetOrCreateOrRequestChatUseCaseImpl(
    private val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository,
    private val getOrCreateChatUseCase: GetOrCreateChatUseCase,
    private val time: ITime,
    private val observeXmppAuthenticationChangesUseCase: ObserveXmppAuthenticationChangesUseCase
) : GetOrCreateOrRequestChatUseCase {

    private val log: ILogger by logger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    // Server requests are shared per jid while the cached observable has not expired
    private val chatCache =
        SharedObservableExpireCache(TimeUnit.MILLISECONDS, time) { jid: String ->
            requestAndUpdateChannel(jid)
        }

    /**
     * This cache is separate from chatCache because group MMS chats use the fetch path that waits
     * for authentication.
     */
    private val groupChatCache =
        SharedObservableExpireCache(TimeUnit.MILLISECONDS, time) { jid: String ->
            requestAndUpdateGroupMms(jid)
        }

    /**
     * A group chat yields two emissions: the local chat at once, then the merged server version.
     * Any other chat yields only the local chat.
     */
    override fun invoke(chatJid: String): Observable<Chat> {
        return getOrCreateChatUseCase(chatJid)
            .flatMapObservable { chat ->
                if (chat.isGroup()) Observable.concat(
                    Observable.just(chat),
                    (if (chat.isGroupMms()) {
                        // This source emits once for each authenticated=true event, so a reconnect
                        // can produce further merged chats.
                        groupChatCache[chat.jid]
                    } else {
                        chatCache[chat.jid]
                    }).map { serverChat ->
                        // Local chat data is kept, server data replaces title and participants
                        Chat(
                            chat.jid, serverChat.name, chat.mode, chat.pinnedAt, chat.isMuted, chat.isMarkedUnread,
                            chat.isHidden, chat.lastMessage, chat.lastMessageTime, chat.lastReadMessageId,
                            chat.lastReadTime, chat.description, chat.lastMentionTime, chat.unreadCount
                        ).apply {
                            // The Chat constructor takes neither subject nor participants, so both
                            // are set after construction. Server participants are added to the new
                            // chat's collection.
                            subject = serverChat.subject
                            participants.addAll(serverChat.participants)
                        }
                    }
                ) else Observable.just(chat)
            }.onErrorResumeNext { error ->
                if (error is ChatNotFoundException) {
                    // The local chat is unknown here, so the channel path is always used, even for
                    // a group MMS jid. Its emitted chat is the server copy as saved, with no local
                    // fields merged in.
                    chatCache[chatJid]
                } else Observable.error(error)
            }.doOnNext {
                // This check only logs. The chat is still passed downstream.
                if (it.participants.isEmpty()) {
                    log.e("[GetOrCreateOrRequestChatUseCase return chat with empty participants, chatJid:$chatJid]", null)
                }
            }
    }

    /**
     * This path emits at most once, because the saved Single is turned into an Observable.
     */
    private fun requestAndUpdateChannel(jid: String): Observable<Chat> =
        (messagingRepository.requestChannel(jid) as Single<Chat>)
            .flatMap(::updateChat).toObservable()

    // The group is requested once the XMPP connection reports being authenticated
    private fun requestAndUpdateGroupMms(jid: String): Observable<Chat> =
        observeXmppAuthenticationChangesUseCase.invoke()
            .filter { it }
            .flatMapSingle { messagingRepository.getUserChannel(jid) as Single<Chat> }
            .flatMapSingle(::updateChat)

    /**
     * Stores the server title and participants for the chat's jid.
     */
    private fun updateChat(chat: Chat): Single<Chat> =
        chatRepository.saveGroupChat(null, chat.jid, chat.name, chat.subject, chat.participants, chat.mode)
            .toSingleDefault(chat)
}
