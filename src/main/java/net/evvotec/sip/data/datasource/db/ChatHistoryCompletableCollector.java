/*
 * Turns each chat-history entry it receives into a deferred Completable and appends it to a list
 * the caller owns. The Completable first runs a `MessagesDbCallable` (kind 9) for the entry's jid
 * inside a `SingleFromCallable`, then feeds that result to a `DbChainedFunction` (kind 2) along
 * with the entry and the shared `collected` set. Building the chain runs nothing; the queries and
 * the work in the chained function happen only when the caller subscribes to the collected
 * Completables.
 */
package net.evvotec.sip.data.datasource.db;

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.evvotec.sip.data.model.messaging.db.ChatHistoryEntry;

public final class ChatHistoryCompletableCollector implements Consumer {
    public final Collection completables;
    public final Set collected;
    public final DataManagerMessages messages;

    public ChatHistoryCompletableCollector(DataManagerMessages dataManagerMessages, HashSet hashSet, ArrayList arrayList) {
        this.messages = dataManagerMessages;
        this.collected = hashSet;
        this.completables = arrayList;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ChatHistoryEntry chatHistoryEntry = (ChatHistoryEntry) obj;
        DataManagerMessages dataManagerMessages = this.messages;
        MessagesDbCallable chatQueryCallable = new MessagesDbCallable(9, chatHistoryEntry.jid, dataManagerMessages);
        SingleFromCallable singleFromCallable = new SingleFromCallable(chatQueryCallable);
        DbChainedFunction dbChainedFunction = new DbChainedFunction(2, chatHistoryEntry, this.collected);
        // Built directly from RxJava's internal operators; it behaves like
        // `Single.fromCallable(...).flatMapCompletable(...)`.
        SingleFlatMapCompletable completableF = new SingleFlatMapCompletable(singleFromCallable, dbChainedFunction);
        // Only adds to the caller's list; subscribing and error handling are up to whoever holds
        // the list.
        this.completables.add(completableF);
    }
}
