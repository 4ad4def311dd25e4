package net.evvotec.sip.ui.fragments;

import android.view.View;

/**
 * One listener class serves five SilentModeFragment views. The type fixes which handler gets the
 * click; the clicked view itself is not needed.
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
                silentModeFragment.onSilentModeRowClicked();
                return;
            case 1:
                silentModeFragment.onScheduleTitleClicked();
                return;
            case 2:
                silentModeFragment.onScheduleDescriptionClicked();
                return;
            case 3:
                silentModeFragment.onEventsLayoutClicked();
                return;
            // Type 4 and any value above 3 reach the exceptions layout handler.
            default:
                silentModeFragment.onExceptionsLayoutClicked();
                return;
        }
    }
}
