/*
 * Gathers many small stream-mapping steps into one Function keyed by variant. Some variants
 * extract a field such as the message from an update or event, some return a constant Boolean
 * whatever the input, and others wrap or unwrap values. Each variant expects its own input type,
 * and a mismatched input fails with ClassCastException on apply.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import kotlin.Pair;

import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.domain.model.messaging.ChunkBoundary;
import net.evvotec.sip.domain.model.messaging.Direction;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdateWithContact;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdateWithContact;
import net.evvotec.sip.domain.model.messaging.MessageUpdate;
import net.evvotec.sip.domain.model.messaging.MessageWithContact;
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent;

public final class MessagingResultMapper implements Function {
    public final int variant;

    public MessagingResultMapper(int variant) {
        this.variant = variant;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object input) {
        ArrayList boundaries;
        int variant = this.variant;
        switch (variant) {
            case 0:
                // Turns a List into an Observable of its elements, and an empty list gives an
                // Observable that completes at once.
                return Observable.fromIterable((List) input);
            case 1:
                return Boolean.FALSE;
            case 2:
                // Ignores the input and yields Unavailable with a null second value, which
                // MentionPredicate's default variant never matches.
                return new Pair(ChatInteraction.Unavailable.INSTANCE, null);
            case 3:
                return ((MessageUpdate) input).message;
            case 4:
                // This version's chunks (ChatHistoryElement: a timestamp and a message id) carry
                // no completeness flags to derive boundaries from, so they are passed on.
                return input;
            case 5:
                return ((MessageUpdate) input).message;
            case 6:
                return ((MessageSubjectUpdateWithContact) input).subjectUpdate;
            case 7:
                return ((UpdateMessageEvent) input).message;
            case 8:
                return ((UpdateMessageEvent) input).message;
            case 9:
                return Boolean.TRUE;
            case 10:
                return ((MessageAffiliationUpdateWithContact) input).affiliationUpdate;
            case 11:
                Chat chat = (Chat) input;
                // True only for group and channel chats; a chat that is neither yields false.
                return Boolean.valueOf(chat.isGroup() || chat.isChannel());
            case 12:
                return Boolean.FALSE;
            case 13:
                return Boolean.TRUE;
            case 14:
                return Boolean.TRUE;
            case 15:
                // Takes the Boolean second half of a Pair, such as the full-page flag that
                // HistoryResultSorter pairs with a history result.
                return (Boolean) ((Pair) input).getSecond();
            case 16:
                return Boolean.FALSE;
            case 17:
                // Optional.of throws NullPointerException on a null input, so a null
                // MessageWithContact fails here instead of becoming an empty Optional.
                return Optional.of((MessageWithContact) input);
            default:
                // Variant 18 and above pass a List through unchanged after a cast.
                return (List) input;
        }
    }
}
