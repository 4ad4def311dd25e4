/*
 * Defers one step of in-chat search as a Runnable in one of two shapes chosen by constructor: the
 * fragment form calls ChatFragment.scrollToSearchResult with its scroll flag, index and follow-up
 * Runnable, while the presenter form refreshes the search counter, scrolls to the matched message
 * and marks it current. Fields are final, so values are captured when the runnable is built, not
 * when it runs.
 */
package net.evvotec.sip.ui.fragments.chats;

import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter;
import net.evvotec.sip.ui.mvp.views.IChatView;

public final class ChatFragmentSearchRunnable implements Runnable {

    // 0 runs the fragment's search scroll, 1 updates the presenter's search result
    public final int type;
    public final Object owner;
    public final boolean smoothScroll;
    public final int index;
    public final Object payload;

    public ChatFragmentSearchRunnable(ChatFragment chatFragment, boolean smoothScroll, int index, Runnable runnable) {
        this.type = 0;
        this.owner = chatFragment;
        this.smoothScroll = smoothScroll;
        this.index = index;
        this.payload = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int index = this.index;
        boolean smoothScroll = this.smoothScroll;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (this.type) {
            case 0:
                ChatFragment.scrollToSearchResult((ChatFragment) owner, smoothScroll, index, (Runnable) payload);
                return;
            default:
                ChatPresenter chatPresenter = (ChatPresenter) owner;
                Message message = (Message) payload;
                IChatView view = (IChatView) chatPresenter.getViewState();
                // The stored index is zero-based and the view gets a one-based position: index 0
                // shows as result 1 of getSearchResults().size().
                index++;
                view.updateSearchResults(index, chatPresenter.getSearchResults().size(), chatPresenter.getHighlighted(), false);
                chatPresenter.scrollToItem(message.id, smoothScroll);
                chatPresenter.setCurrentSearchMessage(message);
                return;
        }
    }

    public ChatFragmentSearchRunnable(ChatPresenter chatPresenter, int index, Message message, boolean smoothScroll) {
        this.type = 1;
        this.owner = chatPresenter;
        this.index = index;
        this.payload = message;
        this.smoothScroll = smoothScroll;
    }
}
