package net.evvotec.sip.domain.interactors.messaging;

import java.util.Comparator;

import net.evvotec.sip.domain.model.messaging.Message;

/**
 * Both types order messages newest first, by comparing the second timestamp with the first.
 */
public final class MessageTimestampComparator implements Comparator {
    public final int type;

    public MessageTimestampComparator(int i) {
        this.type = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                Message m1 = (Message) obj;
                Message m2 = (Message) obj2;
                // For example, timestamps 10 and 20 compare as positive, so 20 sorts before 10.
                return Long.compare(m2.timestamp, m1.timestamp);
            default:
                Message message1 = (Message) obj;
                Message message2 = (Message) obj2;
                return Long.compare(message2.timestamp, message1.timestamp);
        }
    }
}
