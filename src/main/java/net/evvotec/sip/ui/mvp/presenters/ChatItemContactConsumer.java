/*
 * Hands the chat item fixed at construction to the presenter's replyToItem each time a value
 * arrives from the stream. The kind code decides the second argument. Kinds 0 and 2 cast the
 * received value to a Contact and pass it on. Kind 1 and any other code ignore the value and pass
 * null.
 */
package net.evvotec.sip.ui.mvp.presenters;

import io.reactivex.rxjava3.functions.Consumer;

import net.evvotec.sip.domain.model.contact.newcontact.Contact;
import net.evvotec.sip.ui.mvp.model.chat.ChatItem;

public final class ChatItemContactConsumer implements Consumer {
    /**
     * Picks the branch in accept; set once in the constructor and never changed.
     */
    public final int kind;
    public final ChatItem item;
    public final ChatPresenter presenter;

    public ChatItemContactConsumer(ChatPresenter chatPresenter, ChatItem chatItem, int kind) {
        this.kind = kind;
        this.presenter = chatPresenter;
        this.item = chatItem;
    }

    @Override
    public final void accept(Object obj) {
        ChatItem item = this.item;
        ChatPresenter chatPresenter = this.presenter;
        // Kinds 0 and 2 throw ClassCastException if the value is not a Contact; the other kinds
        // never read obj.
        switch (this.kind) {
            case 0:
                Contact contact3 = (Contact) obj;
                chatPresenter.replyToItem(item, contact3);
                return;
            case 1:
                chatPresenter.replyToItem(item, null);
                return;
            case 2:
                Contact contact4 = (Contact) obj;
                chatPresenter.replyToItem(item, contact4);
                return;
            default:
                chatPresenter.replyToItem(item, null);
                return;
        }
    }
}
