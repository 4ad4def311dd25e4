/*
 * Clears a chat only when a looked-up list comes back empty. A non-empty list gives a completable
 * that finishes at once. An empty list clears the chat's stored messages at the captured timestamp
 * and then runs a follow-up action for the same jid.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;

import java.util.List;

public final class ChatEmptyCheckFunction implements Function {
    public final ChatRepository repository;
    public final String chatJid;
    public final long timestamp;

    public ChatEmptyCheckFunction(ChatRepository chatRepository, String str, long j) {
        this.repository = chatRepository;
        this.chatJid = str;
        this.timestamp = j;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        List it = (List) obj;
        ChatRepository chatRepository = this.repository;
        chatRepository.getClass();
        if (!it.isEmpty()) {
            return CompletableEmpty.INSTANCE;
        }
        // andThen subscribes the follow-up action only after clearChat completes, so a failed
        // clear never runs it.
        Completable completable = chatRepository.dataManager.clearChat(this.timestamp, this.chatJid);
        ChatEmitAction chatEmitAction = new ChatEmitAction(1, this.chatJid, chatRepository);
        return completable.andThen(new CompletableFromAction(chatEmitAction));
    }
}
