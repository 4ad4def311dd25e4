/*
 * Turns each ChatEntry that reaches this RxJava function into a Completable which, once
 * subscribed, runs a ContentResolverAction built from the stored caseId, key and
 * DataManagerMessages together with that entry.
 */
package net.evvotec.sip.data.datasource.db;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;

import net.evvotec.sip.data.model.messaging.db.ChatEntry;

public final class ChatEntryToCompletableFunction implements Function {
    public final DataManagerMessages dataManagerMessages;
    public final int caseId;
    public final String key;

    public ChatEntryToCompletableFunction(int i, String str, DataManagerMessages dataManagerMessages) {
        this.dataManagerMessages = dataManagerMessages;
        this.caseId = i;
        this.key = str;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        // The cast expects the upstream to emit only ChatEntry objects; any other type fails with
        // ClassCastException inside apply.
        ChatEntry chatEntry = (ChatEntry) obj;
        DataManagerMessages dataManagerMessages = this.dataManagerMessages;
        ContentResolverAction action = new ContentResolverAction(this.caseId, this.key, dataManagerMessages, chatEntry);
        return new CompletableFromAction(action);
    }
}
