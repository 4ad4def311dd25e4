/*
 * Sends a click on the silent mode schedule screen to one of three fragment instance methods,
 * passing the clicked view. Code 0 calls onStartClicked, 1 calls onEndClicked, and any other code
 * calls onRepeatClicked.
 */
package net.evvotec.sip.ui.fragments;

import android.view.View;

public final class SilentModeScheduleClickListener implements View.OnClickListener {
    public final int id;
    public final SilentModeScheduleFragment fragment;

    public SilentModeScheduleClickListener(SilentModeScheduleFragment silentModeScheduleFragment, int i) {
        this.id = i;
        this.fragment = silentModeScheduleFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                this.fragment.onStartClicked(view);
                return;
            case 1:
                this.fragment.onEndClicked(view);
                return;
            default:
                this.fragment.onRepeatClicked(view);
                return;
        }
    }
}
