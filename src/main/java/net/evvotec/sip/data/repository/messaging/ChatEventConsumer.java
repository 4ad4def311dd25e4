/*
 * Does one of two things with each value it receives, chosen by mode. Mode 0 wraps the Message in
 * a SIMPLE UpdateMessageEvent and pushes it into the ChatRepository's messageUpdates. Any other
 * mode passes the String to setPrimaryIpsDomain on the storage.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Consumer;

import net.evvotec.sip.data.datasource.storages.IIpsDomainStorage;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent;

public final class ChatEventConsumer implements Consumer {
    public final int mode;
    public final Object target;

    public ChatEventConsumer(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        int mode = this.mode;
        Object target = this.target;
        // The target and the value must match the mode; a mismatched pair fails its cast with
        // ClassCastException.
        switch (mode) {
            case 0:
                ChatRepository chatRepository = (ChatRepository) target;
                Message it = (Message) value;
                chatRepository.messageUpdates.onNext(new UpdateMessageEvent(it, UpdateMessageEvent.UpdateMessageType.SIMPLE));
                return;
            default:
                ((IIpsDomainStorage) target).setPrimaryIpsDomain((String) value);
                return;
        }
    }
}
