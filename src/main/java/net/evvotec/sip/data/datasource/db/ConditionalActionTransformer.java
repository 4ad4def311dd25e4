/*
 * Optionally appends a last-message refresh to a Completable chain. When `updateLastMessage` is
 * true, the returned Completable runs the upstream first and then `ChatDeleteAction` kind 6, which
 * calls `updateLastMessage` for the chat jid. Because it uses `andThen`, the refresh runs only if
 * the upstream completes, not if it fails. When the flag is false, the upstream is returned
 * unchanged.
 */
package net.evvotec.sip.data.datasource.db;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.CompletableTransformer;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;

public final class ConditionalActionTransformer implements CompletableTransformer {
    public final DataManagerMessages messages;
    public final String chatJid;
    public final boolean updateLastMessage;

    public ConditionalActionTransformer(DataManagerMessages dataManagerMessages, boolean z, String str) {
        this.messages = dataManagerMessages;
        this.updateLastMessage = z;
        this.chatJid = str;
    }

    @Override // io.reactivex.rxjava3.core.CompletableTransformer
    public final CompletableSource apply(Completable completable) {
        Completable completableE = completable;
        DataManagerMessages dataManagerMessages = this.messages;
        if (this.updateLastMessage) {
            // Kind 6 falls into the default branch of `ChatDeleteAction`, which calls
            // `updateLastMessage(chatJid)`.
            ChatDeleteAction chatDeleteAction = new ChatDeleteAction(6, this.chatJid, dataManagerMessages);
            completableE = completableE.andThen(new CompletableFromAction(chatDeleteAction));
        }
        return completableE;
    }
}
