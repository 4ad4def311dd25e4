/*
 * Routes values from RxJava streams to one of eight static SettingsFragment handlers, so one class
 * stands in for several consumer lambdas. The type fixed at construction picks the handler and
 * also the cast applied to the incoming value; a value of another class makes that cast throw
 * ClassCastException inside accept.
 */
package net.evvotec.sip.ui.fragments;

import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Unit;

public final class SettingsFragmentConsumer implements Consumer {
    // Selects which fragment callback receives the value
    public final int type;
    public final SettingsFragment fragment;

    public SettingsFragmentConsumer(SettingsFragment settingsFragment, int i) {
        this.type = i;
        this.fragment = settingsFragment;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        SettingsFragment settingsFragment = this.fragment;
        switch (this.type) {
            case 0:
                SettingsFragment.onSaveProgressStart(settingsFragment, (Disposable) obj);
                return;
            case 1:
                SettingsFragment.onDurationUpdateError(settingsFragment, (Throwable) obj);
                return;
            case 2:
                SettingsFragment.onGeneralLabelClicked(settingsFragment, (Unit) obj);
                return;
            case 3:
                SettingsFragment.onGeneralLabelNotification(settingsFragment, (Notification) obj);
                return;
            case 4:
                SettingsFragment.applySipSettingsUnlock(settingsFragment, (Unit) obj);
                return;
            case 5:
                SettingsFragment.logGeneralLabelError(settingsFragment, (Throwable) obj);
                return;
            case 6:
                SettingsFragment.onForwardTimeoutLoaded(settingsFragment, (Long) obj);
                return;
            // Any type outside 0 to 6, negative ones included, lands here and treats the value as
            // a Throwable from loading settings.
            default:
                SettingsFragment.onSettingsLoadError(settingsFragment, (Throwable) obj);
                return;
        }
    }
}
