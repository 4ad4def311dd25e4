/*
 * Lets one View.OnClickListener class serve four ChannelPropertiesFragment controls: the type
 * picks the static handler, and the clicked view is passed on to it unchanged.
 */
package net.evvotec.sip.ui.fragments.channels;

import android.view.View;

public final class ChannelPropertiesClickListener implements View.OnClickListener {
    // Selects which click handler runs
    public final int type;
    /**
     * Held for the listener's lifetime, so a view holding this listener keeps the fragment
     * reachable.
     */
    public final ChannelPropertiesFragment fragment;

    public ChannelPropertiesClickListener(ChannelPropertiesFragment channelPropertiesFragment, int i) {
        this.type = i;
        this.fragment = channelPropertiesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        ChannelPropertiesFragment channelPropertiesFragment = this.fragment;
        switch (i) {
            case 0:
                ChannelPropertiesFragment.onUndoParticipantRemovalClicked(channelPropertiesFragment, view);
                return;
            case 1:
                ChannelPropertiesFragment.onHideOptionClicked(channelPropertiesFragment, view);
                return;
            case 2:
                ChannelPropertiesFragment.onShowOptionClicked(channelPropertiesFragment, view);
                return;
            // Type 3 and any other value outside 0 to 2 go to adding participants, so an
            // unexpected type triggers that action instead of doing nothing.
            default:
                ChannelPropertiesFragment.onAddParticipantsClicked(channelPropertiesFragment, view);
                return;
        }
    }
}
