/*
 * A filter that keeps only the items belonging to one chat, with kind naming the type of item
 * being tested. Most kinds compare the item's chat jid with the stored jid exactly, kinds 0 and 8
 * compare through JidUtils.isSameJid, and kind 7 also requires the message to be unread. Kind 10
 * tests a plain String, and any kind outside 0 to 10 tests the first element of a Pair. A value of
 * another type than the kind expects throws ClassCastException.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Predicate;

import kotlin.Pair;

import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate;
import net.evvotec.sip.domain.model.messaging.MessageUpdate;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;
import net.evvotec.sip.utils.messaging.JidUtils;

public final class MessagePredicate implements Predicate {

    /** Selects which of the bundled checks this instance performs. */
    public final int kind;
    public final String chatJid;

    public MessagePredicate(String chatJid, int kind) {
        this.kind = kind;
        this.chatJid = chatJid;
    }

    @Override // io.reactivex.rxjava3.functions.Predicate
    public final boolean test(Object value) {
        // Starts true, and only kind 7 can clear it.
        boolean matches = true;
        String str = this.chatJid;
        switch (this.kind) {
            case 0:
                ChatInteraction chatInteraction = (ChatInteraction) value;
                // Any other interaction, such as ChatInteraction.Unavailable, never matches.
                if (chatInteraction instanceof ChatInteraction.Value) {
                    return JidUtils.isSameJid(((ChatInteraction.Value) chatInteraction).jid, str);
                }
                return false;
            case 1:
                // compareTo returning 0 on Strings means an exact, case-sensitive match, the same
                // as equals.
                return ((MessageStatusUpdate) value).chatJid.compareTo(str) == 0;
            case 2:
                return ((UploadFileRecord) value).chatJid.equals(str);
            case 3:
                return ((MessageUpdate) value).chatJid.compareTo(str) == 0;
            // Kinds 3 and 4 apply the same test.
            case 4:
                return ((MessageUpdate) value).chatJid.compareTo(str) == 0;
            case 5:
                return ((Chat) value).jid.compareTo(str) == 0;
            case 6:
                return ((Message) value).chatJid.compareTo(str) == 0;
            case 7:
                Message message = (Message) value;
                // Both conditions must hold: a message of this chat that is already read gives
                // false, and so does an unread message of another chat.
                if (message.chatJid.compareTo(str) != 0 || message.isRead) {
                    matches = false;
                }
                return matches;
            case 8:
                return JidUtils.isSameJid(((MessageAffiliationUpdate) value).chatJid, str);
            case 9:
                return ((MessageSubjectUpdate) value).chatJid.compareTo(str) == 0;
            case 10:
                return ((String) value).equals(str);
            default:
                // Reached by any kind outside 0 to 10, negative ones included.
                return ((String) ((Pair) value).getFirst()).equals(str);
        }
    }
}
