package net.evvotec.sip.ui.fragments.chats;

import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter;
import net.evvotec.sip.ui.mvp.views.IChatView;

/**
 * Two unrelated jobs share the same fields. Owner and payload are cast according to type, so each
 * constructor fills them for its own case.
 */
public final class ChatFragmentSearchRunnable implements Runnable {

    // 0 runs the fragment's search scroll, 1 updates the presenter's search result
    public final int type;
    public final Object owner;
    public final boolean smoothScroll;
    public final int index;
    public final Object payload;

    /**
     * Type 0 defers ChatFragment.scrollToSearchResult with the given scroll mode, index and
     * runnable.
     */
    public ChatFragmentSearchRunnable(ChatFragment chatFragment, boolean z, int i, Runnable runnable) {
        this.type = 0;
        this.owner = chatFragment;
        this.smoothScroll = z;
        this.index = i;
        this.payload = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.index;
        boolean z = this.smoothScroll;
        Object obj = this.payload;
        Object obj2 = this.owner;
        switch (this.type) {
            case 0:
                ChatFragment.scrollToSearchResult((ChatFragment) obj2, z, i, (Runnable) obj);
                return;
            default:
                ChatPresenter chatPresenter = (ChatPresenter) obj2;
                Message message2 = (Message) obj;
                IChatView view = (IChatView) chatPresenter.getViewState();
                // The stored index is incremented before display. For example, index 0 with 5
                // results is sent to the view as 1 of 5.
                i++;
                view.updateSearchResults(i, chatPresenter.getSearchResults().size(), chatPresenter.getHighlighted(), false);
                chatPresenter.scrollToItem(message2.id, z);
                chatPresenter.setCurrentSearchMessage(message2);
                return;
        }
    }

    /**
     * Type 1 takes its arguments in a different order from type 0 but fills the same fields.
     */
    public ChatFragmentSearchRunnable(ChatPresenter chatPresenter, int i, Message message, boolean z) {
        this.type = 1;
        this.owner = chatPresenter;
        this.index = i;
        this.payload = message;
        this.smoothScroll = z;
    }
}
