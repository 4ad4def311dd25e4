/*
 * Defers one presenter call that carries a single argument. Kinds 0 and 1 treat the argument as an
 * item id String and scroll to that item with the flag true. Any other kind treats it as a Message
 * and hands it to handleResult.
 */
package net.evvotec.sip.ui.mvp.presenters;

import net.evvotec.sip.domain.model.messaging.Message;

public final class ChatPresenterTaskRunnable implements Runnable {
    public final int kind;
    public final Object argument;
    public final ChatPresenter presenter;

    public ChatPresenterTaskRunnable(ChatPresenter chatPresenter, Object obj, int kind) {
        this.kind = kind;
        this.presenter = chatPresenter;
        this.argument = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.argument;
        ChatPresenter chatPresenter = this.presenter;
        switch (this.kind) {
            case 0:
                chatPresenter.scrollToItem((String) obj, true);
                return;
            case 1:
                chatPresenter.scrollToItem((String) obj, true);
                return;
            // If the argument's type does not match the kind, the cast throws ClassCastException
            // before the presenter is reached.
            default:
                chatPresenter.handleResult((Message) obj);
                return;
        }
    }
}
