/*
 * An RxJava 1 Action0 that, each time it is called, passes the captured jid, name and enabled flag
 * to updateChat on the chat repository held by the given ManageChatRepository.
 */
package net.evvotec.sip.data.repository.messaging;

import rx.functions.Action0;

public final class ChatUpdateAction implements Action0 {
    public final ManageChatRepository repository;
    public final String chatJid;
    public final String name;
    public final boolean enabled;

    public ChatUpdateAction(ManageChatRepository manageChatRepository, String str, String str2, boolean z) {
        this.repository = manageChatRepository;
        this.chatJid = str;
        this.name = str2;
        this.enabled = z;
    }

    @Override // rx.functions.Action0
    public final void call() {
        this.repository.chatRepository.updateChat(this.chatJid, this.name, this.enabled);
    }
}
