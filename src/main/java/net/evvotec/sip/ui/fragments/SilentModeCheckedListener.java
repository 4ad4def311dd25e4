package net.evvotec.sip.ui.fragments;

import android.widget.CompoundButton;

/**
 * Shared switch listener. Type 0 drives the silent mode switch and every other value drives the
 * schedule switch. The new checked state goes to the fragment's handler for that switch, as the
 * fragment's own switch listeners pass it.
 */
public final class SilentModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which switch handler runs
    public final int type;
    public final SilentModeFragment fragment;

    public SilentModeCheckedListener(SilentModeFragment silentModeFragment, int i) {
        this.type = i;
        this.fragment = silentModeFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.type;
        SilentModeFragment silentModeFragment = this.fragment;
        switch (i) {
            case 0:
                silentModeFragment.onSilentModeSwitchChanged(z);
                return;
            default:
                silentModeFragment.onScheduleSwitchChanged(z);
                return;
        }
    }
}
