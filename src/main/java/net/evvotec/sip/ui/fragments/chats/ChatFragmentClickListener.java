/*
 * Lets one View.OnClickListener class serve twelve ChatFragment controls, from the input bar
 * (attach, emoji, send) and message actions (reply, edit, copy, forward, delete) to back, scroll
 * down, call and search. Each listener is bound to one fragment and one type at construction;
 * onClick only dispatches to the matching static handler and passes the clicked view along.
 */
package net.evvotec.sip.ui.fragments.chats;

import android.view.View;

public final class ChatFragmentClickListener implements View.OnClickListener {
    // Selects which click handler runs
    public final int type;
    public final ChatFragment fragment;

    public ChatFragmentClickListener(ChatFragment chatFragment, int type) {
        this.type = type;
        this.fragment = chatFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChatFragment chatFragment = this.fragment;
        switch (this.type) {
            case 0:
                ChatFragment.onAttachClick(chatFragment, view);
                return;
            case 1:
                ChatFragment.onEmojiClick(chatFragment, view);
                return;
            case 2:
                ChatFragment.onSendClick(chatFragment, view);
                return;
            case 3:
                ChatFragment.onBackClick(chatFragment, view);
                return;
            case 4:
                ChatFragment.onScrollDownClick(chatFragment, view);
                return;
            case 5:
                ChatFragment.onReplyClick(chatFragment, view);
                return;
            case 6:
                ChatFragment.onEditClick(chatFragment, view);
                return;
            case 7:
                ChatFragment.onCopyClick(chatFragment, view);
                return;
            case 8:
                ChatFragment.onForwardClick(chatFragment, view);
                return;
            case 9:
                ChatFragment.onDeleteClick(chatFragment, view);
                return;
            case 10:
                ChatFragment.onCallClick(chatFragment, view);
                return;
            // Type 11 and every value not listed above open search, so a wrong index shows up as
            // an unexpected search rather than an error.
            default:
                ChatFragment.onSearchClick(chatFragment, view);
                return;
        }
    }
}
