/*
 * Rx mapping step that turns an upstream value into follow-up ChatRepository work, with kind
 * choosing how the input and the stored extra are read. Kind 0 reads the input as a Boolean gate
 * for a message status update, and kind 1 reads it as a mention value for a chat. The repository
 * and extra fields are typed Object and cast only inside apply, so a kind paired with the wrong
 * argument types fails with ClassCastException when the first item arrives, not at construction.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;

import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ConnectionStatus;
import net.evvotec.sip.domain.model.messaging.MentionChangeUpdate;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;

public final class ChatUpdateFunction implements Function {

    public final int kind;
    public final Object repository;
    public final Object extra;

    public ChatUpdateFunction(int i, Object chatRepository, Object param) {
        this.kind = i;
        this.repository = chatRepository;
        this.extra = param;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
            int i = this.kind;
            Object extraValue = this.extra;
            Object target = this.repository;
            switch (i) {
                case 0:
                    ChatRepository chatRepository = (ChatRepository) target;
                    MessageStatusUpdate messageStatusUpdate = (MessageStatusUpdate) extraValue;
                    Boolean bool = (Boolean) input;
                    // FALSE returns the already-completed CompletableEmpty, so downstream finishes
                    // without touching chatsDao. TRUE applies the update keyed by its timestamp
                    // and chat jid.
                    return bool.booleanValue() ? chatRepository.chatsDao.applyStatusUpdate(messageStatusUpdate.timestamp, messageStatusUpdate.chatJid) : CompletableEmpty.INSTANCE;
                case 1:
                    ChatRepository mentionRepository = (ChatRepository) target;
                    Chat chat = (Chat) extraValue;
                    Long mentionValue = (Long) input;
                    // The change pairs the stored chat's jid with the incoming value, and unboxing
                    // a null Long here would throw NullPointerException.
                    return mentionRepository.applyMentionChange(new MentionChangeUpdate(chat.jid, mentionValue.longValue()));
                // Any kind other than 0 or 1 expects a ChatRepository. The status is cast but
                // never read, so every status that arrives hides the chat.
                default:
                    ChatRepository hidingRepository = (ChatRepository) target;
                    String chatId = (String) extraValue;
                    ConnectionStatus connectionStatus = (ConnectionStatus) input;
                    return hidingRepository.hideChat(chatId);

            }
    }
}
