package net.evvotec.sip.ui.fragments.channels;

import android.view.View;

/**
 * Three click targets on the new message screen: 0 is next, 1 creates the chat, and any other
 * value is navigation. Each runs what the fragment's own control does; the view is not used.
 */
public final class NewMessageClickListener implements View.OnClickListener {
    // Selects which click handler runs
    public final int type;
    public final NewMessageFragment fragment;

    public NewMessageClickListener(NewMessageFragment newMessageFragment, int i) {
        this.type = i;
        this.fragment = newMessageFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        NewMessageFragment newMessageFragment = this.fragment;
        switch (i) {
            case 0:
                newMessageFragment.newMessagePresenter.getTransitions().next();
                return;
            case 1:
                newMessageFragment.newMessagePresenter.onCreateChatClick();
                return;
            default:
                newMessageFragment.onNavigationClick();
                return;
        }
    }
}
