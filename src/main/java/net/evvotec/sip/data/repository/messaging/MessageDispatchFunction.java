package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Consumer;

import net.evvotec.sip.data.model.messaging.db.MessageEntry;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent;

import rx.functions.Func1;

/**
 * ChatRepository's message steps; the mode picks the one. Mode 1 (a Consumer of a stored entry)
 * publishes the entry as a message update of the given type; mode 5 (an RxJava 1 Func1) maps the
 * message to its stored entry for the chat.
 */
public final class MessageDispatchFunction implements Consumer, Func1 {
    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;

    public MessageDispatchFunction(int mode, Object target, Object first, Object second) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object entry) {
        ChatRepository repository = (ChatRepository) target;
        Message message = repository.mapper.toMessage((String) first, (MessageEntry) entry);
        repository.messageUpdates.onNext(new UpdateMessageEvent(message, (UpdateMessageEvent.UpdateMessageType) second));
    }

    @Override
    public final Object call(Object message) {
        return ((DbMessageDataMapper) target).toMessageEntry((String) second, (Message) message);
    }
}
