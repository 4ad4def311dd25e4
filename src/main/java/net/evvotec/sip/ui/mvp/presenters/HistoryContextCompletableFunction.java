/*
 * Turns an emitted MessageHistoryContextWithContact into a Completable. The context and the stored
 * Runnable are handed straight to the presenter's showMessageContext, and then the shared empty
 * Completable is returned. Both kind values do the same.
 */
package net.evvotec.sip.ui.mvp.presenters;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;

import net.evvotec.sip.domain.model.messaging.MessageHistoryContextWithContact;

public final class HistoryContextCompletableFunction implements Function {
    public final int kind;
    public final Runnable runnable;
    public final ChatPresenter presenter;

    public HistoryContextCompletableFunction(ChatPresenter chatPresenter, Runnable runnable, int kind) {
        this.kind = kind;
        this.presenter = chatPresenter;
        this.runnable = runnable;
    }

    @Override
    public final Object apply(Object obj) {
        final Runnable runnable = this.runnable;
        // The returned Completable carries no work of its own: it completes as soon as it is
        // subscribed, right after showMessageContext has returned.
        Completable completableEmpty = CompletableEmpty.INSTANCE;
        final ChatPresenter chatPresenter = this.presenter;
        switch (this.kind) {
            case 0:
                MessageHistoryContextWithContact context = (MessageHistoryContextWithContact) obj;
                chatPresenter.showMessageContext(runnable, context);
                return completableEmpty;
            default:
                final MessageHistoryContextWithContact historyContext = (MessageHistoryContextWithContact) obj;
                chatPresenter.showMessageContext(runnable, historyContext);
                return completableEmpty;
        }
    }
}
