/*
 * Returns one value when called, chosen by mode. Mode 0 reads the user presence from an
 * IPresenceRepository target; any other mode reads whether the MainInteractor target's analytics
 * manager is enabled. The target must match the mode, or the cast throws.
 */
package net.evvotec.sip.domain.interactors.main;

import com.daldevo.uanalytics.AnalyticsType;

import java.util.concurrent.Callable;

import net.evvotec.sip.domain.repository.messaging.IPresenceRepository;

public final class PresenceOrLogCallable implements Callable {
    public final Object target;

    public final int mode;

    public PresenceOrLogCallable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                return ((IPresenceRepository) target).getUserPresence();
            default:
                AnalyticsType mainAnalytics = AnalyticsType.FIREBASE;
                return ((MainInteractor) target).analyticManager.isEnabled();
        }
    }
}
