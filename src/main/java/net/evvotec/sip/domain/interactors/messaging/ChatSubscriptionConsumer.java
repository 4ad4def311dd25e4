package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.functions.Consumer;

import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;

/**
 * The emitted value is ignored. Each emission sends the displayed marker of the message threadId in
 * the chat fixed at construction.
 */
public final class ChatSubscriptionConsumer implements Consumer {
    public final ChatInteractor chatInteractor;
    public final boolean isGroupChat;
    public final String chatJid;
    public final String threadId;

    public ChatSubscriptionConsumer(ChatInteractor chatInteractor, boolean isGroupChat, String chatJid, String threadId) {
        this.chatInteractor = chatInteractor;
        this.isGroupChat = isGroupChat;
        this.chatJid = chatJid;
        this.threadId = threadId;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object input) {
        IMessagingRepository messagingRepository = this.chatInteractor.messagingRepository;
        messagingRepository.setTopic(this.isGroupChat, this.chatJid, this.threadId);
    }
}
