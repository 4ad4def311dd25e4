package net.evvotec.sip.ui.fragments;

import android.widget.CompoundButton;

/**
 * Shared switch listener. Type 0 drives the silent mode switch and every other value drives the
 * schedule switch. The button and its new checked state are forwarded as received.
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
                SilentModeFragment.onSilentModeSwitchChanged(silentModeFragment, compoundButton, z);
                return;
            default:
                SilentModeFragment.onScheduleSwitchChanged(silentModeFragment, compoundButton, z);
                return;
        }
    }
}
