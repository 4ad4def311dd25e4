package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.utils.extensions.toRxJava1Single
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.phone.PhoneUtils
import rx.Single

/**
 * Obtains the members of the company SMS group of the given chat
 * and adds them to the chat
 */
internal class ChatParticipantsResolver(
    private val interactor: CompanySmsRecentInteractor
) : (Chat) -> Single<Chat> {
    /**
     * If every member jid is a phone number, no group is queried. An empty list then goes to the
     * adder, so the use case still runs.
     */
    override fun invoke(chat: Chat): Single<Chat> {
        // A member jid that is not a phone number identifies the company SMS group
        return (chat.participants.firstOrNull { !PhoneUtils.isPhoneNumber(JidUtils.getLocalPart(it)) }?.let { memberJid ->
            interactor.chatRepository.getChatTitle(memberJid)
                .toRxJava1Single()
                .map(GroupMemberJidsMapper::invoke)
        } ?: Single.just(emptyList()))
            .flatMap(ChatParticipantsAdder(interactor, chat)::invoke)
    }
}
