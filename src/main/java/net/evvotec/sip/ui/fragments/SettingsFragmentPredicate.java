/*
 * Filters RxJava values for SettingsFragment: type 0 tests an Integer, type 1 tests a
 * Notification, and any other type returns the Notification's own f() result.
 */
package net.evvotec.sip.ui.fragments;

import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.functions.Predicate;

public final class SettingsFragmentPredicate implements Predicate {
    // Selects which test is applied
    public final int type;

    public SettingsFragmentPredicate(int i) {
        this.type = i;
    }

    @Override // io.reactivex.rxjava3.functions.Predicate
    public final boolean test(Object obj) {
        int i = this.type;
        switch (i) {
            case 0:
                return SettingsFragment.isTriggerBoundary((Integer) obj);
            case 1:
                return SettingsFragment.hasClicksOrTimeout((Notification) obj);
            // Any type besides 0 and 1 lands here, so the value must then be a Notification.
            default:
                return ((Notification) obj).f();
        }
    }
}
