package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Affiliation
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
        return messagingRepository.observeAttachments()
            .map { it.chatJid }
    }

    override fun saveNotJoinedChannel(
        jid: String,
        name: String?,
        subject: String?,
        participantJids: Collection<String>,
    ): Completable {
        // Any error from loading, not only a missing chat, falls back to creating a public chat.
        // If the load succeeds, nothing is created.
        return chatRepository.loadChatByJid(jid, getCurrentUserJid()).ignoreElement()
            .onErrorResumeNext {
                chatRepository.createChatAndInvite(
                    isRegularChat = false,
                    jid = jid,
                    name = name,
                    subject = subject,
                    participants = participantJids,
                    mode = ChatMode.PUBLIC
                )
            }
    }

    override fun currentUserRemovedObservable(): Observable<String> {
        // Emits the chat jid when the current user's affiliation drops to NONE. The current jid is
        // read again for each update.
        return messagingRepository.observeReplies()
            .filter { update ->
                JidUtils.isSameJid(update.jid, getCurrentUserJid()) && update.affiliation == Affiliation.NONE
            }
            .map { it.chatJid }
    }

    /**
     * archiveMessage is subscribed only after loadMessageOrFallback emits or completes. Pinning
     * runs only after createChatAndInvite completes, so a failed create never pins.
     */
    override fun joinChannel(jid: String): Completable {
        return messagingRepository.archiveMessage(jid)
            .delaySubscription(messagingRepository.loadMessageOrFallback(jid))
            .flatMapCompletable { channel ->
                chatRepository.createChatAndInvite(
                    isRegularChat = true,
                    jid = channel.chatJid,
                    name = channel.name,
                    subject = channel.subject,
                    participants = channel.participants,
                    mode = channel.mode
                )
            }.andThen(chatRepository.pinChat(jid, getCurrentUserJid()))
    }
}
