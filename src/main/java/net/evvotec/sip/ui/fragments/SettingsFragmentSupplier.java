/*
 * Wraps one of four SettingsFragment toggle actions as a Kotlin Function0, so a no-argument
 * callback can run the chosen toggle and hand back its result unchanged.
 */
package net.evvotec.sip.ui.fragments;

import kotlin.jvm.functions.Function0;

public final class SettingsFragmentSupplier implements Function0 {
    // Selects which fragment action is invoked
    public final int type;
    public final SettingsFragment fragment;

    public SettingsFragmentSupplier(SettingsFragment settingsFragment, int i) {
        this.type = i;
        this.fragment = settingsFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.type;
        SettingsFragment settingsFragment = this.fragment;
        switch (i) {
            case 0:
                return SettingsFragment.togglePushNotifications(settingsFragment);
            case 1:
                return SettingsFragment.toggleNativeCalls(settingsFragment);
            case 2:
                return SettingsFragment.toggleTls(settingsFragment);
            // Types 0 to 2 pick push notifications, native calls and TLS; every other value,
            // negative ones included, toggles vibrate.
            default:
                return SettingsFragment.toggleVibrate(settingsFragment);
        }
    }
}
