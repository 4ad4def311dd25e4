/*
 * Orders messages newest first by timestamp, and both type branches compare the same way. For
 * timestamps 10 and 20 the result is positive, so 20 sorts before 10.
 */
package net.evvotec.sip.domain.interactors.messaging;

import java.util.Comparator;

import net.evvotec.sip.domain.model.messaging.Message;

public final class MessageTimestampComparator implements Comparator {
    public final int type;

    public MessageTimestampComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.type) {
            case 0:
                Message m1 = (Message) first;
                Message m2 = (Message) second;
                return Long.compare(m2.timestamp, m1.timestamp);
            default:
                Message message1 = (Message) first;
                Message message2 = (Message) second;
                return Long.compare(message2.timestamp, message1.timestamp);
        }
    }
}
