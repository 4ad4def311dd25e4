/*
 * Adapts a Chat into an Rx mapping step that returns the same Chat instance for every input, with
 * kind 0 first storing the input list as that chat's messages.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import net.evvotec.sip.domain.model.messaging.Chat;

public final class ChatMapFunction implements Function {

    public final int kind;
    public final Chat chat;

    public ChatMapFunction(Chat chat, int i) {
        this.kind = i;
        this.chat = chat;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                List list = (List) input;
                this.chat.setMessages(list);
                return this.chat;
            // Other kinds ignore the input and leave the chat unchanged.
            default:
                return this.chat;
        }
    }
}
