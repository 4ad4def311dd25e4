package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.data.datasource.storages.cache.IInteractingChatsCache
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.chatshistory.ModificationSource
import net.evvotec.sip.domain.model.chatshistory.RecentChat
import net.evvotec.sip.domain.model.messaging.Affiliation
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.LastReadChatTimeEvent
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatMarkAsUnreadSignRepository
import net.evvotec.sip.domain.repository.messaging.IChatMessageDraftRepository
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatPinStatusProvider
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.GetChatMessageDraftUseCase
import net.evvotec.sip.utils.extensions.toFlowable
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sip.utils.rx.Rx3Schedulers

@UserScope
class ChatEventsProcessor(
    private val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository,
    private val contactRepository: IContactRepository,
    private val chatMuteStatusRepository: IChatMuteStatusRepository,
    private val chatMarkAsUnreadSignRepository: IChatMarkAsUnreadSignRepository,
    private val chatPinStatusProvider: IChatPinStatusProvider,
    private val draftRepository: IChatMessageDraftRepository,
    private val getChatMessageDraftUseCase: GetChatMessageDraftUseCase,
    private val interactingChatsCache: IInteractingChatsCache
) : IChatEventsProcessor {

    override fun getChatEvents(): Flowable<ChatEvent> {
        return Flowable.merge(
            listOf(
                (chatRepository.messageUpdates() as Observable<UpdateMessageEvent>)
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .distinctUntilChanged()
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .filter {
                        val isReactionsEvent = it.type == UpdateMessageEvent.UpdateMessageType.REACTIONS
                        val isGroupChatStateEvent = it.message.isIncoming && it.type == UpdateMessageEvent.UpdateMessageType.MESSAGE_STATUS
                        !isReactionsEvent && !isGroupChatStateEvent
                    }
                    .concatMapSingle { event ->
                        val message = event.message
                        if (message.isIncoming) {
                            (messagingRepository.fetchChatsByJids(listOf(message.chatJid)) as Single<RecentHistoryResult>)
                                .map { result ->
                                    message to result.chats.firstOrNull()
                                }
                                .onErrorResumeNext {
                                    Single.just<Pair<Message, Chat?>>(message to null)
                                }
                        } else {
                            Single.just<Pair<Message, Chat?>>(message to null)
                        }
                    }
                    .map { (message, chat) ->
                        ChatEvent.ChatWithNewMessage(message, chat)
                    }
                    .distinctUntilChanged(),

                messagingRepository.observeSubjectUpdates()
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .flatMapSingle { subjectUpdate ->
                        chatRepository.applySubjectUpdate(subjectUpdate).toSingleDefault(subjectUpdate)
                    }
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .map { ChatEvent.SubjectUpdate(it) },

                messagingRepository.observeAffiliationUpdates()
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .map { ChatEvent.AffiliationUpdate(it) },

                draftRepository.observeDrafts().toFlowable(BackpressureStrategy.BUFFER)
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .map { ChatEvent.DraftUpdated(it) },

                chatMuteStatusRepository.observeMuteStatuses()
                    .toObservable()
                    .flatMapIterable { it.entries.map { (jid, status) -> jid to status.isMuted } }
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .map { ChatEvent.MuteStatusUpdated(it.first, it.second) },

                chatPinStatusProvider.pinStatusSubject.toFlowable(BackpressureStrategy.BUFFER)
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .map { ChatEvent.PinStatusUpdated(it.first, it.second.toLong()) },

                messagingRepository.observeMessageChanges().toFlowable(BackpressureStrategy.BUFFER)
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .map { ChatEvent.HideUpdate(it.first, it.second) },

                chatMarkAsUnreadSignRepository.observeUnreadSigns()
                    .toObservable()
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .map { ChatEvent.MarkedAsUnreadSignUpdated(it.first, it.second) },

                (chatRepository.chatUpdates() as Observable<String>)
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .concatMapSingle { chatJid ->
                        val currentContact = contactRepository.getCurrentUserDelegate()
                        val userJid = currentContact.jid
                        (chatRepository.getChatWithStatus(chatJid, userJid) as Single<Chat>)
                            .flatMap { chat ->
                                getChatMessageDraftUseCase
                                    .getChatMessageDraft(chat.jid)
                                    .map { chat.apply { draft = it } }
                                    .onErrorReturn { chat }
                            }
                    }
                    .map { ChatEvent.ChatIndirectUpdate(it) }
                    .map(ChatEvent::class.java::cast)
                    .onErrorReturn { ChatEvent.Ignored },

                (chatRepository.getLastReadChatTimeUpdates() as Observable<LastReadChatTimeEvent>)
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .map { ChatEvent.LastReadChatTimeUpdated(it.jid, it.lastReadTime) },

                (messagingRepository.observeRoomUpdates() as Observable<Chat>)
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .subscribeOn(Rx3Schedulers.ioScheduler())
                    .map { ChatEvent.AddedChatUpdate(it) }
            )
        )
    }

    override fun applyEvent(history: ChatsHistory, event: ChatEvent): Pair<List<RecentChat>, String?> {
        val appliedResult: AppliedChatEventResult = when (event) {
            is ChatEvent.ChatWithNewMessage -> {
                var ignoreMessage = false
                val recentChat = history.chats.find { it.chatItem.jid == event.message.chatJid }
                if (recentChat?.chatItem?.lastStanza.let { it is Message && event.message.timestamp < it.timestamp }) {
                    ignoreMessage = true
                }
                val lastMessage = event.chat
                when {
                    recentChat == null || ignoreMessage -> {
                        if (lastMessage != null && lastMessage.jid != recentChat?.chatItem?.jid
                        ) {
                            AppliedChatEventResult.UpdatedList(
                                history.chats.toMutableList().apply {
                                    add(RecentChat(lastMessage, ModificationSource.BY_EVENT))
                                }
                            )
                        } else {
                            AppliedChatEventResult.NotChangedList(null)
                        }
                    }

                    else -> {
                        recentChat.chatItem.apply {
                            lastStanza = event.message
                            lastActivityTime = event.message.timestamp
                            isHidden = false
                        }
                        recentChat.modificationSource = ModificationSource.BY_EVENT
                        val isInteracting = interactingChatsCache.isInteracting(event.message.chatJid)
                        event.chat?.let {
                            if (isInteracting) {
                                recentChat.chatItem.updateUnreadCount(0)
                            } else {
                                // The server counts from its read marker, sent only at connect: what was read since in the open chat is not counted again.
                                recentChat.chatItem.updateUnreadCount(minOf(it.unreadCount, recentChat.chatItem.unreadCount + 1))
                            }
                        }
                        AppliedChatEventResult.UpdatedList(history.chats)
                    }
                }
            }

            is ChatEvent.SubjectUpdate -> {
                val recentChat = history.chats.find { it.chatItem.jid == event.update.chatJid }
                when {
                    recentChat == null ->
                        AppliedChatEventResult.NotChangedList(event.update.chatJid)
                    else -> {
                        recentChat.chatItem.run {
                            event.update.subject?.also { subject = it }
                            event.update.description?.also { description = it }
                        }
                        recentChat.modificationSource = ModificationSource.BY_EVENT
                        AppliedChatEventResult.UpdatedList(history.chats)
                    }
                }
            }

            is ChatEvent.AffiliationUpdate -> {
                val chats = history.chats.filter { it.chatItem.jid != event.update.chatJid }
                when {
                    event.update.participantJid == messagingRepository.getOwnJid() && (
                            event.update.affiliation == Affiliation.OUTCAST ||
                            event.update.affiliation == Affiliation.NONE
                    ) -> AppliedChatEventResult.UpdatedList(chats)
                    else -> AppliedChatEventResult.NotChangedList(null)
                }
            }

            is ChatEvent.DraftUpdated -> {
                val recentChat = history.chats.find { it.chatItem.jid == event.draft.chatJid }
                when {
                    recentChat == null ->
                        AppliedChatEventResult.NotChangedList(event.draft.chatJid)
                    else -> {
                        val existingDraft = recentChat.chatItem.draft
                        when {
                            event.draft.isEmpty() && (
                                    existingDraft == null || existingDraft.isEmpty()
                            ) -> AppliedChatEventResult.NotChangedList(null)
                            !event.draft.isEmpty() && (
                                    existingDraft?.timestamp == event.draft.timestamp
                            ) -> AppliedChatEventResult.NotChangedList(null)
                            else -> {
                                recentChat.chatItem.draft = event.draft
                                recentChat.modificationSource = ModificationSource.BY_EVENT
                                AppliedChatEventResult.UpdatedList(history.chats)
                            }
                        }
                    }
                }
            }

            is ChatEvent.MuteStatusUpdated -> {
                val recentChat = history.chats.find { it.chatItem.jid == event.jid }
                when {
                    recentChat != null && recentChat.chatItem.isMuted != event.isMuted -> {
                        recentChat.chatItem.isMuted = event.isMuted
                        recentChat.modificationSource = ModificationSource.BY_EVENT
                        AppliedChatEventResult.UpdatedList(history.chats)
                    }

                    else -> AppliedChatEventResult.NotChangedList(null)
                }
            }

            is ChatEvent.MarkedAsUnreadSignUpdated -> {
                val recentChat = history.chats.find { it.chatItem.jid == event.jid }

                val isMarkedAsUnread = recentChat?.chatItem?.isMarkedAsUnread == event.isMarkedAsUnread
                var ignoreSign = false
                val unreadCount = recentChat?.chatItem?.unreadCount
                if (!(event.isMarkedAsUnread || unreadCount == null || unreadCount <= 0)
                ) {
                    ignoreSign = true
                }

                if (isMarkedAsUnread && !ignoreSign) {
                    AppliedChatEventResult.NotChangedList(null)
                } else {
                    recentChat?.chatItem?.let {
                        if (ignoreSign) {
                            it.updateUnreadCount(0)
                        }
                        it.isMarkedAsUnread = event.isMarkedAsUnread
                        recentChat.modificationSource = ModificationSource.BY_EVENT
                        AppliedChatEventResult.UpdatedList(history.chats)
                    } ?: AppliedChatEventResult.NotChangedList(null)
                }
            }

            is ChatEvent.PinStatusUpdated -> {
                val recentChat = history.chats.find { it.chatItem.jid == event.jid }
                when {
                    recentChat == null ->
                        AppliedChatEventResult.NotChangedList(event.jid)
                    recentChat.chatItem.pinTime == event.pinTime ->
                        AppliedChatEventResult.NotChangedList(null)
                    else -> {
                        recentChat.chatItem.pinTime = event.pinTime
                        recentChat.modificationSource = ModificationSource.BY_EVENT
                        AppliedChatEventResult.UpdatedList(history.chats)
                    }
                }
            }

            is ChatEvent.HideUpdate -> {
                val recentChat = history.chats.find { it.chatItem.jid == event.jid }
                when {
                    recentChat != null && recentChat.chatItem.isHidden != event.isHidden -> {
                        recentChat.chatItem.isHidden = event.isHidden
                        recentChat.modificationSource = ModificationSource.BY_EVENT
                        AppliedChatEventResult.UpdatedList(history.chats)
                    }
                    else -> AppliedChatEventResult.NotChangedList(null)
                }
            }

            is ChatEvent.LastReadChatTimeUpdated -> {
                val recentChat = history.chats.find { it.chatItem.jid == event.jid }
                val lastReadTime = recentChat?.chatItem?.lastReadTime
                when {
                    recentChat == null || (lastReadTime != null && lastReadTime > event.time) ->
                        AppliedChatEventResult.NotChangedList(null)
                    else -> {
                        recentChat.chatItem.lastReadTime = event.time
                        recentChat.modificationSource = ModificationSource.BY_EVENT
                        AppliedChatEventResult.UpdatedList(history.chats)
                    }
                }
            }

            is ChatEvent.ChatIndirectUpdate -> {
                val newHistory = history.chats.toMutableList()
                newHistory.removeIf { it.chatItem.jid == event.chat.jid }
                newHistory.add(RecentChat(event.chat, ModificationSource.NOT_MODIFIED))
                AppliedChatEventResult.UpdatedList(newHistory)
            }
            is ChatEvent.AddedChatUpdate -> AppliedChatEventResult.NotChangedList(event.chat.jid)
            ChatEvent.Ignored -> AppliedChatEventResult.NotChangedList(null)
        }

        return when (appliedResult) {
            is AppliedChatEventResult.UpdatedList -> {
                val (list) = appliedResult
                Pair(list, null)
            }

            is AppliedChatEventResult.NotChangedList -> {
                val (unknownChatJid) = appliedResult
                Pair(
                    history.chats,
                    unknownChatJid
                )
            }
        }
    }
}
