package net.evvotec.sip.data.datasource.db;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import net.evvotec.sip.data.model.messaging.db.UnreadCounterUpdate;
import net.evvotec.sipdata.utils.log.AppFeature;

public final class UnreadCounterConsumer implements Consumer {
    public final int kind;
    public final DataManagerMessages messages;
    public final String chatJid;

    public UnreadCounterConsumer(int i, String str, DataManagerMessages dataManagerMessages) {
        this.kind = i;
        this.messages = dataManagerMessages;
        this.chatJid = str;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        String str = this.chatJid;
        DataManagerMessages dataManagerMessages = this.messages;
        switch (i) {
            case 0:
                Disposable it = (Disposable) obj;
                dataManagerMessages.unreadsLogger.debug("query unreads, [chatJid:" + str + "]", null);
                break;
            case 1:
                Disposable it2 = (Disposable) obj;
                dataManagerMessages.databaseLogger.debug("[messageId:" + str + "]", null);
                break;
            case 2:
                Disposable it3 = (Disposable) obj;
                dataManagerMessages.databaseLogger.debug("[chatJid:" + str + "]", null);
                break;
            case 3:
                int iIntValue = ((Integer) obj).intValue();
                synchronized (dataManagerMessages) {
                    if (str != null) {
                        dataManagerMessages.updateUnreadCount(iIntValue, str);
                    }
                    dataManagerMessages.updateSubject.onNext(new UnreadCounterUpdate(iIntValue, str));
                    break;
                }
            case 4:
                Disposable it4 = (Disposable) obj;
                dataManagerMessages.databaseLogger.debug("[id:" + str + "]", null);
                break;
            default:
                Disposable it5 = (Disposable) obj;
                dataManagerMessages.databaseLogger.debug("[chatJid:" + str + "]", AppFeature.User.Messaging.MessageStatus.INSTANCE);
                break;
        }
    }
}
