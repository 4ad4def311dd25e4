/*
 * Fifteen branches chosen by variant map values and errors in messaging Rx chains. Reaction
 * updates and reactions become message ids, and mention entities become domain markers.
 * Collections become sets, a jid lookup becomes one chat jid or ChatNotFoundException, and lists
 * become Observables. Errors become fixed values or domain exceptions, an optional message entry
 * becomes a timestamp, and a connection status becomes a boolean. The class holds no state besides
 * the variant, so one instance can be reused.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import net.evvotec.sip.data.model.messaging.db.MentionChatMarkerEntity;
import net.evvotec.sip.data.model.messaging.db.MessageEntry;
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException;
import net.evvotec.sip.domain.model.messaging.ConnectionStatus;
import net.evvotec.sip.domain.model.messaging.MentionChatMarker;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageReaction;
import net.evvotec.sip.domain.model.messaging.MessageReactionUpdate;
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException;
import net.evvotec.sip.domain.model.messaging.exceptions.ChatOperationException;
import net.evvotec.sip.domain.model.messaging.exceptions.NotParticipantException;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StanzaError;

public final class MessageResultMapper implements Function {
    // Selects which mapping this function performs.
    public final int variant;

    public MessageResultMapper(int variant) {
        this.variant = variant;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        switch (this.variant) {
            case 0:
                MessageReactionUpdate messageReactionUpdate = (MessageReactionUpdate) input;
                // The update carries the reactions of one message, which is emitted once.
                return Observable.just(messageReactionUpdate.messageId);
            case 1:
                // The input is returned as the same object, only cast to Collection.
                return (Collection) input;
            case 2:
                MentionChatMarkerEntity mentionChatMarkerEntity = (MentionChatMarkerEntity) input;
                return new MentionChatMarker(mentionChatMarkerEntity.chatJid, mentionChatMarkerEntity.messageId);
            case 3:
                return new HashSet((Collection) input);
            case 4:
                List list = (List) input;
                // Only the first element is used and the rest are ignored; for example, a list of
                // two jids gives the first jid.
                return list.isEmpty() ? Single.error(new ChatNotFoundException("No chat found for the given participants jids")) : Single.just((String) list.get(0));
            case 5:
                return Observable.fromIterable((List) input);
            case 6:
                Throwable error = (Throwable) input;
                // The incoming error is not passed on; a ChatOperationException with an empty
                // message takes its place, and variant 8 does the same.
                return Single.error(new ChatOperationException(""));
            case 7:
                return ((MessageReaction) input).messageId;
            case 8:
                Throwable failure = (Throwable) input;
                return Single.error(new ChatOperationException(""));
            case 9:
                Message message = (Message) input;
                // Any message maps to TRUE; none of its fields are read.
                return Boolean.TRUE;
            case 10:
                Throwable ignoredError = (Throwable) input;
                // Any error is recovered as a successful Single of TRUE, while variant 11 answers
                // an error with a plain FALSE value instead of a Single.
                return Single.just(Boolean.TRUE);
            case 11:
                Throwable ignoredFailure = (Throwable) input;
                return Boolean.FALSE;
            case 12:
                MessageEntry messageEntry = (MessageEntry) ((Optional) input).orElse(null);
                // An empty Optional, or an entry whose isCompleted is false, gives 0; otherwise
                // the entry's timestamp is used. For example, a completed entry with timestamp
                // 1500 gives 1500.
                return Long.valueOf((messageEntry == null || !messageEntry.isCompleted) ? 0L : messageEntry.timestamp);
            case 13:
                return ((ConnectionStatus) input).isConnected();
            default:
                Throwable throwable = (Throwable) input;
                // Only an XmppOperationException whose cause is an XMPPErrorException with
                // condition service_unavailable becomes NotParticipantException. Every other
                // throwable, including other stanza conditions, is emitted again unchanged.
                if ((throwable instanceof XmppOperationException) && (throwable.getCause() instanceof XMPPException.XMPPErrorException) && ((XMPPException.XMPPErrorException) throwable.getCause()).getStanzaError().getCondition() == StanzaError.Condition.service_unavailable) {
                    throwable = new NotParticipantException();
                }
                return Single.error(throwable);
        }
    }
}
