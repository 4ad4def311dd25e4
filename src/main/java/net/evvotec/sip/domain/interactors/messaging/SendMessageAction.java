/*
 * An Action that captures everything a reply needs at construction. When run, it sends the reply
 * through the interactor's messaging repository with the text trimmed, or does nothing when the
 * text is blank.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Action;

import java.util.List;

import net.evvotec.sip.domain.model.messaging.Message;

public final class SendMessageAction implements Action {

    public final String text;
    public final String chatId;
    public final String subject;
    public final List attachments;
    public final ChatInteractor interactor;
    public final Message message;
    public final boolean silent;

    public SendMessageAction(String text, String chatId, String subject, List attachments,
                             ChatInteractor interactor, Message message, boolean silent) {
        this.interactor = interactor;
        this.text = text;
        this.silent = silent;
        this.chatId = chatId;
        this.subject = subject;
        this.message = message;
        this.attachments = attachments;
    }

    @Override
    public final void run() {
        final boolean isSilent = this.silent;
        final String jid = this.chatId;
        final String subject = this.subject;
        final Message message = this.message;
        final List attachments = this.attachments;
        final ChatInteractor owner = this.interactor;
        // Only this text is checked, so attachments never trigger a send on their own.
        final String message2 = this.text;
        // Example: "  hi " sends "hi", while null, "" or "   " sends nothing, even when
        // attachments are present.
        if (message2 != null && message2.trim().length() > 0) {
            owner.messagingRepository.sendReply(jid, subject, message2.trim(), attachments, message, isSilent);
        }
    }
}
