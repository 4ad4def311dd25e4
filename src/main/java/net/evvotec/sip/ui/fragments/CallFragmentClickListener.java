/*
 * Sends a view click to one of three CallFragment static handlers, chosen by the integer code
 * given at construction, and passes along the fragment and the clicked view.
 */
package net.evvotec.sip.ui.fragments;

import android.view.View;

public final class CallFragmentClickListener implements View.OnClickListener {
    public final int id;
    public final CallFragment fragment;

    public CallFragmentClickListener(CallFragment callFragment, int i) {
        this.id = i;
        this.fragment = callFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                CallFragment.openConversations(this.fragment, view);
                return;
            case 1:
                CallFragment.hideSwitchToCarrierDialPad(this.fragment, view);
                return;
            // Every code other than 0 and 1 falls through to the statistics dialog.
            default:
                CallFragment.openStatisticsDialog(this.fragment, view);
                return;
        }
    }
}
