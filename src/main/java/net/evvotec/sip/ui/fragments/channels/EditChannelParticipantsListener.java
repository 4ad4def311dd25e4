/*
 * Bridges two adapter callbacks to EditChannelParticipantsFragment: a delete tap on a provisional
 * avatar removes that participant, and a tap on a search result selects that contact. Both pass
 * the adapter's string through without checking it.
 */
package net.evvotec.sip.ui.fragments.channels;

import net.evvotec.sip.ui.component.adapters.chat.ChatProvisionalContactsAvatarsAdapter;
import net.evvotec.sip.ui.component.adapters.chat.ChatSearchContactsAdapter;

/**
 * One instance can be registered with both adapters, since it implements both interfaces.
 */
public final class EditChannelParticipantsListener implements ChatProvisionalContactsAvatarsAdapter.IDeleteBtnClickListener, ChatSearchContactsAdapter.IContactClickListener {
    public final EditChannelParticipantsFragment fragment;

    public EditChannelParticipantsListener(EditChannelParticipantsFragment editChannelParticipantsFragment) {
        this.fragment = editChannelParticipantsFragment;
    }

    @Override // net.evvotec.sip.ui.component.adapters.chat.ChatProvisionalContactsAvatarsAdapter.IDeleteBtnClickListener
    public final void onDeleteBtnClick(String str) {
        EditChannelParticipantsFragment.onDeleteParticipant(this.fragment, str);
    }

    @Override // net.evvotec.sip.ui.component.adapters.chat.ChatSearchContactsAdapter.IContactClickListener
    public final void onContactClick(String str) {
        EditChannelParticipantsFragment.onContactSelected(this.fragment, str);
    }
}
