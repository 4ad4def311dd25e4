/*
 * Handles values from an Rx stream for one chat jid or id captured at construction. Most kinds
 * just write a debug line containing that string to the unreads or database logger and ignore the
 * emitted value. Kind 3 takes the emitted unread count, stores it for the chat and publishes an
 * `UnreadCounterUpdate` on `updateSubject`, inside one block synchronized on the manager.
 */
package net.evvotec.sip.data.datasource.db;

import io.reactivex.rxjava3.functions.Consumer;

import net.evvotec.sip.data.model.messaging.db.UnreadCounterUpdate;
import net.evvotec.sipdata.utils.log.AppFeature;

public final class UnreadCounterConsumer implements Consumer {
    public final int kind;
    public final DataManagerMessages messages;
    public final String chatJid;

    public UnreadCounterConsumer(int kind, String chatJid, DataManagerMessages dataManagerMessages) {
        this.kind = kind;
        this.messages = dataManagerMessages;
        this.chatJid = chatJid;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object input) {
        String str = this.chatJid;
        DataManagerMessages dataManagerMessages = this.messages;
        // Only kind 3 uses the emitted value; kind 0 logs to the unreads logger, the default logs
        // with the MessageStatus feature, and the rest log plainly to the database logger.
        switch (this.kind) {
            case 0:
                dataManagerMessages.unreadsLogger.debug("query unreads, [chatJid:" + str + "]", null);
                break;
            case 1:
                dataManagerMessages.databaseLogger.debug("[messageId:" + str + "]", null);
                break;
            case 2:
                dataManagerMessages.databaseLogger.debug("[chatJid:" + str + "]", null);
                break;
            case 3:
                // The emitted value must be a non-null `Integer`, since it is cast and unboxed
                // here.
                int unreadCount = ((Integer) input).intValue();
                // Locking on the manager keeps the stored count and the published update in the
                // same order as any other code that synchronizes on that instance.
                synchronized (dataManagerMessages) {
                    // With a null jid the database is not written, but the update is still
                    // published with a null jid.
                    if (str != null) {
                        dataManagerMessages.updateUnreadCount(unreadCount, str);
                    }
                    dataManagerMessages.updateSubject.onNext(new UnreadCounterUpdate(unreadCount, str));
                    break;
                }
            case 4:
                dataManagerMessages.databaseLogger.debug("[id:" + str + "]", null);
                break;
            default:
                dataManagerMessages.databaseLogger.debug("[chatJid:" + str + "]", AppFeature.User.Messaging.MessageStatus.INSTANCE);
                break;
        }
    }
}
