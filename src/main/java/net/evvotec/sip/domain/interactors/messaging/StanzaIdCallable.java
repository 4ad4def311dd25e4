/*
 * A Callable that reads the stanza id from a chat stanza when there is one. A Message yields its
 * stanzaId wrapped in an Optional; affiliation updates, subject updates and any other stanza yield
 * an empty Optional.
 */
package net.evvotec.sip.domain.interactors.messaging;

import java.util.Optional;
import java.util.concurrent.Callable;

import net.evvotec.sip.domain.model.messaging.IChatStanza;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate;

public final class StanzaIdCallable implements Callable {

    /** Selects which of the bundled callables this instance performs. */
    public final int kind;
    public final IChatStanza stanza;

    public StanzaIdCallable(IChatStanza iChatStanza, int kind) {
        this.kind = kind;
        this.stanza = iChatStanza;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int kind = this.kind;
        IChatStanza iChatStanza = this.stanza;
        // Both branches run the same checks, so kind does not change the result.
        switch (kind) {
            case 0:
                if (iChatStanza instanceof Message) {
                    // Optional.of throws NullPointerException if the message has no stanzaId.
                    return Optional.of(((Message) iChatStanza).stanzaId);
                }
                // instanceof is false for null, so a null stanza also ends in an empty Optional.
                if (iChatStanza instanceof MessageAffiliationUpdate) {
                    return Optional.empty();
                }
                if (iChatStanza instanceof MessageSubjectUpdate) {
                    return Optional.empty();
                }
                return Optional.empty();
            default:
                if (iChatStanza instanceof Message) {
                    return Optional.of(((Message) iChatStanza).stanzaId);
                }
                if (iChatStanza instanceof MessageAffiliationUpdate) {
                    return Optional.empty();
                }
                if (iChatStanza instanceof MessageSubjectUpdate) {
                    return Optional.empty();
                }
                return Optional.empty();
        }
    }
}
