/*
 * Logs the size of a list captured at construction on the database logger whenever the Rx stream
 * emits, ignoring the emitted value. `kind` picks only the label and the feature tag. The size is
 * read at each `accept`, so it reflects changes made to the list after construction.
 */
package net.evvotec.sip.data.datasource.db;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import net.evvotec.sipdata.utils.log.AppFeature;

public final class DebugLogConsumer implements Consumer {
    public final int kind;
    public final List entries;
    public final DataManagerMessages messages;

    public DebugLogConsumer(DataManagerMessages dataManagerMessages, List entries, int kind) {
        this.kind = kind;
        this.messages = dataManagerMessages;
        this.entries = entries;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object input) {
        DataManagerMessages dataManagerMessages = this.messages;
        // Kinds 0 and 2 and the default log with no feature; only kind 1 tags the MessageStatus
        // feature. Kinds 0 and the default print the same text.
        switch (this.kind) {
            case 0:
                dataManagerMessages.databaseLogger.debug("[entryList count:" + entries.size() + "]", null);
                break;
            case 1:
                dataManagerMessages.databaseLogger.debug("[messages count:" + entries.size() + "]", AppFeature.User.Messaging.MessageStatus.INSTANCE);
                break;
            case 2:
                dataManagerMessages.databaseLogger.debug("[messages count:" + entries.size() + "]", null);
                break;
            default:
                dataManagerMessages.databaseLogger.debug("[entryList count:" + entries.size() + "]", null);
                break;
        }
    }
}
