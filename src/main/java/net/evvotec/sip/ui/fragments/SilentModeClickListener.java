package net.evvotec.sip.ui.fragments;

import android.view.View;

/**
 * One listener class serves five SilentModeFragment views. The type fixes which handler gets the
 * click, and the clicked view is passed on unchanged.
 */
public final class SilentModeClickListener implements View.OnClickListener {
    // Selects which click handler runs
    public final int type;
    public final SilentModeFragment fragment;

    public SilentModeClickListener(SilentModeFragment silentModeFragment, int i) {
        this.type = i;
        this.fragment = silentModeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        SilentModeFragment silentModeFragment = this.fragment;
        switch (i) {
            case 0:
                SilentModeFragment.onSilentModeRowClicked(silentModeFragment, view);
                return;
            case 1:
                SilentModeFragment.onScheduleTitleClicked(silentModeFragment, view);
                return;
            case 2:
                SilentModeFragment.onScheduleDescriptionClicked(silentModeFragment, view);
                return;
            case 3:
                SilentModeFragment.onEventsLayoutClicked(silentModeFragment, view);
                return;
            // Type 4 and any value above 3 reach the exceptions layout handler.
            default:
                SilentModeFragment.onExceptionsLayoutClicked(silentModeFragment, view);
                return;
        }
    }
}
