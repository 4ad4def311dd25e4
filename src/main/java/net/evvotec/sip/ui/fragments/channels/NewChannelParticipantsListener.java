/*
 * Connects the avatar strip and the contact search list to NewChannelParticipantsFragment:
 * deleting an avatar drops that participant, and clicking a found contact adds it as selected. The
 * string from either adapter goes to the fragment unchanged.
 */
package net.evvotec.sip.ui.fragments.channels;

import net.evvotec.sip.ui.component.adapters.chat.ChatProvisionalContactsAvatarsAdapter;
import net.evvotec.sip.ui.component.adapters.chat.ChatSearchContactsAdapter;

/**
 * Implements both adapter interfaces, so a single object can be handed to each adapter.
 */
public final class NewChannelParticipantsListener implements ChatProvisionalContactsAvatarsAdapter.IDeleteBtnClickListener, ChatSearchContactsAdapter.IContactClickListener {
    public final NewChannelParticipantsFragment fragment;

    public NewChannelParticipantsListener(NewChannelParticipantsFragment newChannelParticipantsFragment) {
        this.fragment = newChannelParticipantsFragment;
    }

    @Override // net.evvotec.sip.ui.component.adapters.chat.ChatProvisionalContactsAvatarsAdapter.IDeleteBtnClickListener
    public final void onDeleteBtnClick(String str) {
        NewChannelParticipantsFragment.onDeleteParticipant(this.fragment, str);
    }

    @Override // net.evvotec.sip.ui.component.adapters.chat.ChatSearchContactsAdapter.IContactClickListener
    public final void onContactClick(String str) {
        NewChannelParticipantsFragment.onContactSelected(this.fragment, str);
    }
}
