/*
 * A Consumer that, for each Boolean it receives, publishes an UpdateMessageEvent of type SIMPLE
 * for the captured message on the repository's messageUpdates subject. The Boolean's value is
 * never checked, so FALSE triggers the same event as TRUE.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Consumer;

import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent;

public final class MessageUpdateConsumer implements Consumer {
    public final ChatRepository repository;
    public final Message message;

    public MessageUpdateConsumer(ChatRepository chatRepository, Message message) {
        this.repository = chatRepository;
        this.message = message;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        Boolean it = (Boolean) obj;
        ChatRepository chatRepository = this.repository;
        chatRepository.getClass();
        chatRepository.messageUpdates.onNext(new UpdateMessageEvent(this.message, UpdateMessageEvent.UpdateMessageType.SIMPLE));
    }
}
