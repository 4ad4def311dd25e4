/*
 * Final-field record of one message status change: message id, chat jid, status, time, the
 * incoming flag and an optional exception. The chat jid is reduced to its bare form on
 * construction, and toString renders every field for log lines.
 */
package net.evvotec.sip.domain.model.messaging;

import net.evvotec.sip.data.model.messaging.xmpp.ParsedJid;
import net.evvotec.sipdata.utils.time.TimeUtils;

public class MessageStatusUpdate {
    public final String chatJid;
    public final Exception exception;
    public final boolean incoming;
    public final String messageId;
    public final MessageStatus status;
    public final long timestamp;

    public MessageStatusUpdate(String messageId, String chatJid, MessageStatus status, long timestamp, boolean incoming) {
        // The full constructor stores the exception as null here.
        this(messageId, chatJid, status, timestamp, incoming, null);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("[mId:");
        sb.append(this.messageId);
        sb.append(", mChatJid:");
        sb.append(this.chatJid);
        sb.append(", mMessageStatus:");
        sb.append(this.status);
        sb.append(", mTimeStamp:");
        sb.append(TimeUtils.formatTime(this.timestamp));
        sb.append(", mIsIncomingStatus:");
        sb.append(this.incoming);
        sb.append(", mException:");
        Throwable throwable = this.exception;
        // Only the exception's message is written, not its type; a null exception prints null.
        sb.append(throwable == null ? "null" : throwable.getMessage());
        sb.append("]");
        return sb.toString();
    }

    public MessageStatusUpdate(String messageId, String chatJid, MessageStatus status, long timestamp, boolean incoming, Exception exception) {
        this.messageId = messageId;
        // Stored as the bare jid, so updates for one chat sent from different resources, e.g.
        // user@host/phone and user@host/desk, both carry user@host.
        this.chatJid = new ParsedJid(chatJid).getBareJid();
        this.status = status;
        this.timestamp = timestamp;
        this.incoming = incoming;
        this.exception = exception;
    }
}
