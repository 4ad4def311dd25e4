/*
 * An RxJava 1 Action0 that adds or removes the captured chat jid on the chat repository held by
 * the captured ManageChatRepository. Variant 0 calls addChat. Every other variant, not only 1,
 * calls removeChat, so an unexpected number removes the chat.
 */
package net.evvotec.sip.data.repository.messaging;

import rx.functions.Action0;

public final class ManageChatStringAction implements Action0 {
    // Selects whether the chat is added or removed.
    public final int variant;
    public final ManageChatRepository repository;
    public final String chatJid;

    public ManageChatStringAction(ManageChatRepository manageChatRepository, String str, int variant) {
        this.variant = variant;
        this.repository = manageChatRepository;
        this.chatJid = str;
    }

    @Override // rx.functions.Action0
    public final void call() {
        int variant = this.variant;
        String str = this.chatJid;
        ManageChatRepository manageChatRepository = this.repository;
        switch (variant) {
            case 0:
                manageChatRepository.chatRepository.addChat(str);
                break;
            default:
                manageChatRepository.chatRepository.removeChat(str);
                break;
        }
    }
}
