package net.evvotec.sip.data.datasource.db;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import net.evvotec.sipdata.utils.log.AppFeature;

public final class DebugLogConsumer implements Consumer {
    public final int kind;
    public final List entries;
    public final DataManagerMessages messages;

    public DebugLogConsumer(DataManagerMessages dataManagerMessages, List list, int i) {
        this.kind = i;
        this.messages = dataManagerMessages;
        this.entries = list;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        List list = this.entries;
        DataManagerMessages dataManagerMessages = this.messages;
        switch (i) {
            case 0:
                Disposable it = (Disposable) obj;
                dataManagerMessages.databaseLogger.debug("[entryList count:" + list.size() + "]", null);
                break;
            case 1:
                Disposable it2 = (Disposable) obj;
                dataManagerMessages.databaseLogger.debug("[messages count:" + list.size() + "]", AppFeature.User.Messaging.MessageStatus.INSTANCE);
                break;
            case 2:
                Disposable it3 = (Disposable) obj;
                dataManagerMessages.databaseLogger.debug("[messages count:" + list.size() + "]", null);
                break;
            default:
                Disposable it4 = (Disposable) obj;
                dataManagerMessages.databaseLogger.debug("[entryList count:" + list.size() + "]", null);
                break;
        }
    }
}
