/*
 * Resolves a chat for a JID, creating and saving a new one when the repository has none. invoke
 * first decides whether the chat is SMS or regular, then loads the chat by its JID together with
 * the current user's JID. Only a ChatNotFoundException leads to creation through the nested
 * factory and a save. Any other load error passes straight through. Each chat that is emitted is
 * checked for an empty participant list, and only a log entry follows.
 */
package net.evvotec.sip.domain.usecase.impl

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.GetOrCreateChatUseCase
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@UserScope
@StabilityInferred(parameters = 0)
class GetOrCreateChatUseCaseImpl(
    private val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository,
    private val chatFactory: GetOrCreateChatUseCaseImpl.ChatFactory,
    private val getSingleContactByJidUseCase: GetSingleContactByJidUseCase,
    private val contactRepository: IContactRepository,
) : GetOrCreateChatUseCase {

    private val logger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    /**
     * Nothing runs until the returned Single is subscribed. It emits either the stored chat or the
     * one just saved.
     */
    override fun invoke(chatJid: String): Single<Chat> {
        // Whether the chat is SMS is judged from the JID against the IPS (SMS) domain. If
        // that fetch fails, a case-insensitive "sms" suffix on the JID decides instead.
        return (messagingRepository.refreshIpsDomain(false) as Single<String>)
            .map { JidUtils.isFromDomain(chatJid, it) }
            .onErrorReturnItem(chatJid.endsWith("sms", true))
            .flatMap { isSmsResult ->

                (chatRepository.loadChatByJid(
                    chatJid,
                    contactRepository.getCurrentUserDelegate().getCurrentUserJid()
                ) as Single<Chat>).onErrorResumeNext { exception ->
                    if (exception is ChatNotFoundException) {
                        // If the contact lookup or the save fails, the caller gets the original
                        // ChatNotFoundException instead of that later error.
                        val chat = chatFactory.create(
                            chatJid = chatJid,
                            isSMS = isSmsResult
                        )
                        (chatRepository.saveChat(chat) as Completable).toSingleDefault(chat)
                            // For regular chats the contact is looked up before the chat is saved
                            .compose { chatSingle ->
                                if (!isSmsResult) {
                                    // The contact result is thrown away. The lookup only gates the
                                    // save, so when the lookup fails no chat is saved.
                                    getSingleContactByJidUseCase.invoke(chatJid).flatMap { _ ->
                                        chatSingle
                                    }
                                } else {
                                    // SMS chats skip the contact lookup and are saved at once.
                                    chatSingle
                                }
                            }
                            .onErrorResumeNext { Single.error(exception) }
                    } else {
                        // For any load error other than not-found, no chat is created.
                        Single.error(exception)
                    }
                }
            }
            .doOnSuccess {
                // The check only logs; a chat with no participants is still emitted to the
                // subscriber.
                if (it.participants.isEmpty()) {
                    logger.e(
                        t = null,
                        msg = "[GetOrCreateChatUseCase return chat with empty " +
                                "participants, chatJid:$chatJid]"
                    )
                }
            }
    }

    /**
     * Builds unsaved Chat objects. The mode comes from the SMS flag, and the other numeric fields
     * start at 0L and the flags at false.
     */
    @UserScope
    @StabilityInferred(parameters = 0)
    class ChatFactory {
        fun create(chatJid: String, isSMS: Boolean): Chat {
            val chat = Chat(
                chatJid, "", if (isSMS) ChatMode.SMS else ChatMode.REGULAR, 0L, false, false, false, null, 0L, null,
                0L, null, 0L, 0L
            )
            // The chat's own JID is added as its participant.
            chat.addParticipant(chatJid)
            return chat
        }
    }

    companion object
}
