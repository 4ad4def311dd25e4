package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps a connection state that passed the filter to the fetch of the captured chat.
 */
public final class ChatFetchMapper implements Function {
    public final int kind;
    public final MessagingRepository repository;
    public final String chatJid;

    public ChatFetchMapper(int kind, MessagingRepository repository, String chatJid) {
        this.kind = kind;
        this.repository = repository;
        this.chatJid = chatJid;
    }

    @Override
    public final Object apply(Object status) {
        return repository.getChatInfo(chatJid);
    }
}
