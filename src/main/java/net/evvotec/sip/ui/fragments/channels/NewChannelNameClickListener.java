/*
 * Serves the two click targets of the new channel name screen: type 0 is next and any other value
 * is navigation, each forwarded with the clicked view to a static NewChannelNameFragment handler.
 */
package net.evvotec.sip.ui.fragments.channels;

import android.view.View;

public final class NewChannelNameClickListener implements View.OnClickListener {
    // Selects which click handler runs
    public final int type;
    public final NewChannelNameFragment fragment;

    public NewChannelNameClickListener(NewChannelNameFragment newChannelNameFragment, int type) {
        this.type = type;
        this.fragment = newChannelNameFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NewChannelNameFragment newChannelNameFragment = this.fragment;
        switch (this.type) {
            case 0:
                NewChannelNameFragment.onNextClick(newChannelNameFragment, view);
                return;
            // Any type other than 0, negative ones too, falls back to navigation.
            default:
                NewChannelNameFragment.onNavigationClick(newChannelNameFragment, view);
                return;
        }
    }
}
