/*
 * Runs one follow-up step on the chat presenter, chosen by the kind code given at construction.
 * Each step reads or writes presenter fields directly (viewState, searchResults, searchQuery,
 * joiningChannel, replyMessageId, chat) or calls presenter methods. Nothing is returned.
 */
package net.evvotec.sip.ui.mvp.presenters;

import io.reactivex.rxjava3.functions.Action;

import net.evvotec.sip.ui.mvp.views.IChatView;

public final class ChatPresenterAction implements Action {
    public final int kind;
    public final ChatPresenter presenter;

    public ChatPresenterAction(ChatPresenter chatPresenter, int i) {
        this.kind = i;
        this.presenter = chatPresenter;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ChatPresenter chatPresenter = this.presenter;
        switch (i) {
            // Sends the search hits, converted to a text selection, to the view together with the
            // current query. It then refreshes the search counter with false.
            case 0:
                ((IChatView) chatPresenter.viewState).updateTextSelection(ChatPresenter.toTextSelection(chatPresenter.searchResults), chatPresenter.searchQuery);
                chatPresenter.updateSearchCounter(false);
                return;
            // joiningChannel is cleared before initChat runs. Only after that is the view told the
            // channel is joined and the progress dialog hidden.
            case 1:
                chatPresenter.joiningChannel = false;
                chatPresenter.initChat();
                ((IChatView) chatPresenter.viewState).setChannelJoined();
                ((IChatView) chatPresenter.viewState).hideProgressDialog();
                return;
            // Kinds 2 and 3 do the same thing: they show the typing indicator with a null second
            // argument.
            case 2:
                ((IChatView) chatPresenter.viewState).showUserTyping(true, null);
                return;
            case 3:
                ((IChatView) chatPresenter.viewState).showUserTyping(true, null);
                return;
            case 4:
                chatPresenter.replyMessageId = null;
                return;
            case 5:
                chatPresenter.loadSmsGroup();
                return;
            // With no chat loaded yet, the history subscription is started. Otherwise company SMS
            // info is loaded.
            case 6:
                if (chatPresenter.chat == null) {
                    chatPresenter.subscribeToHistory();
                    return;
                } else {
                    chatPresenter.loadCompanySmsInfo();
                    return;
                }
            case 7:
                ((IChatView) chatPresenter.viewState).setItemSelection(null);
                return;
            case 8:
                chatPresenter.markChatAsRead();
                return;
            // Any kind above 8 only writes the debug line.
            default:
                chatPresenter.logger.debug("mChatInteractor.markChatAsRead() completed", null);
                return;
        }
    }
}
