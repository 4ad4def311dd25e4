/*
 * Supplies channel search with the current user's jid and presence, and with streams of chats the
 * user was added to or removed from. It also persists channels in two ways. A channel seen but not
 * joined is saved as a non-regular public group chat only when loading a chat with that jid fails.
 * Joining runs the room join, fetches the channel, saves it as a regular chat and then adds the
 * current user as a member.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Affiliation
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.utils.messaging.JidUtils

@UserScope
class ChannelSearchInteractor @Inject constructor(
    private val contactRepository: IContactRepository,
    private val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository,
    private val observePresenceUseCase: ObservePresenceUseCase,
) : IChannelSearchInteractor {

    override fun observePresence(jid: String) = observePresenceUseCase.execute(jid, false)

    override fun getCurrentUserJid(): String {
        return contactRepository.getCurrentUserDelegate().jid
    }

    override fun addedToChatsObservable(): Observable<String> {
        // The cast assumes each room update is a Chat; any other element would fail when its jid
        // is read.
        return (messagingRepository.observeRoomUpdates() as Observable<Chat>)
            .map { it.jid }
    }

    override fun saveNotJoinedChannel(
        jid: String,
        name: String?,
        subject: String?,
        participantJids: Collection<String>,
    ): Completable {
        // Any load error leads to the save. A successful load completes without writing, so an
        // existing chat is left untouched.
        return chatRepository.loadChatByJid(jid, getCurrentUserJid()).ignoreElement()
            .onErrorResumeNext {
                chatRepository.saveGroupChat(
                    /* isRegularChat = */ false,
                    jid,
                    name,
                    subject,
                    participantJids,
                    ChatMode.PUBLIC
                )
            }
    }

    override fun currentUserRemovedObservable(): Observable<String> {
        // Emits a chat jid whenever the current user's affiliation there drops to NONE. The user's
        // jid is compared with JidUtils.isSameJid and is re-read for each update.
        return messagingRepository.observeAffiliationUpdates()
            .filter { update ->
                JidUtils.isSameJid(update.participantJid, getCurrentUserJid()) && update.affiliation == Affiliation.NONE
            }
            .map { it.chatJid }
    }

    /**
     * The channel is requested only after the join completes. The current user is added as a
     * member only after the channel is saved, so a failed save never adds them.
     */
    override fun joinChannel(jid: String): Completable {
        // A failed join or channel request ends the chain with nothing saved. The argument to
        // andThen is built when joinChannel is called, so the current user's jid is read then,
        // though addMember runs only after the save. addMember uses the jid argument, not
        // channel.jid.
        return (messagingRepository.requestChannel(jid) as Single<Chat>)
            .delaySubscription(messagingRepository.joinRoom(jid))
            .flatMapCompletable { channel ->
                chatRepository.saveGroupChat(
                    /* isRegularChat = */ true,
                    channel.jid,
                    channel.name,
                    channel.subject,
                    channel.participants,
                    channel.mode
                )
            }.andThen(chatRepository.addMember(jid, getCurrentUserJid()))
    }
}
