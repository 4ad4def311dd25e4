/*
 * Logs a failed not-sent-message timer as an error, keeping the Throwable and a text that names
 * the update's message id and chat jid. NotSentMessageTimerAction variant 0 uses it as the error
 * consumer of the observer it subscribes.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Consumer;

import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sipdata.utils.log.Logger;

import am.webrtc.NumberSuffixBuilder;

public final class NotSentTimerErrorHandler implements Consumer {
    public final MessagingDispatcherInteractor interactor;
    public final MessageStatusUpdate update;

    public NotSentTimerErrorHandler(MessagingDispatcherInteractor messagingDispatcherInteractor, MessageStatusUpdate messageStatusUpdate) {
        this.interactor = messagingDispatcherInteractor;
        this.update = messageStatusUpdate;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object input) {
        // The input is cast to Throwable, so any other type fails with ClassCastException.
        Throwable error = (Throwable) input;
        MessagingDispatcherInteractor messagingDispatcherInteractor = this.interactor;
        Logger logger = messagingDispatcherInteractor.logger;
        StringBuilder sb = new StringBuilder("MessagingDispatcherInteractor.startNotSentMessageTimerIfNeeded() [NotSentMessageTimer work failed for messageId:");
        MessageStatusUpdate messageStatusUpdate = this.update;
        sb.append(messageStatusUpdate.messageId);
        sb.append(", chatJid:");
        // NumberSuffixBuilder.appendAndBuild receives the builder, the chat jid and the closing
        // bracket, which completes the text begun with the message id.
        logger.error(error, NumberSuffixBuilder.appendAndBuild(sb, messageStatusUpdate.chatJid, "]"), null);
    }
}
