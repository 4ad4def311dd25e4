/*
 * Removes or registers the device's push token in a background job. enqueue submits an
 * ACTION_REGISTER intent through JobIntentService.a, and d then takes one of two paths. For
 * ACTION_UNREGISTER it deletes the Firebase messaging token and the Firebase installation, passes
 * both push-token worker names to workManager's a, and clears the stored token and subscribed
 * flag. For any other action while a session is active, it builds a one-time
 * SubscribePushTokenWorker request when Google Play services are available and hands periodic
 * setup to the worker's companion; without Play services it passes both worker names to a. The
 * fields d relies on are filled only when the constructor finds the app component set.
 */
package net.evvotec.sip.gcm;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import base.app.common.utils.StringUtils;
import base.app.common.utils.logging.LogCategory;
import base.app.common.utils.logging.LogScope;
import base.app.common.utils.logging.Logger;
import base.app.common.utils.logging.LoggerFactory;
import base.app.main.data.local.prefs.UserSettings;
import base.app.main.di.component.AppComponent;
import base.app.main.di.component.BaseAppComponent;
import base.app.main.di.component.session.SessionStatus;
import base.app.main.domain.repository.config.app.AppConfigRepository;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

import net.evvotec.sip.CallScapeApp;

import u.g0.l;
import u.g0.m;
import u.g0.r;
import u.g0.s;
import u.g0.v.s.o_2;

import y.t.c.j;

public class RegistrationIntentService extends JobIntentService {
    /**
     * Taken from the hash of the canonical class name, so it stays the same across runs but
     * changes if the class is renamed or moved.
     */
    public static final int JOB_ID = RegistrationIntentService.class.getCanonicalName().hashCode();
    public r workManager;
    public final Logger logger = LoggerFactory.INSTANCE.create(LogCategory.Push.INSTANCE, LogScope.Service.Registration.INSTANCE);
    public UserSettings userSettings = null;
    public SessionStatus sessionStatus = null;
    public GoogleApiAvailability googleApi = null;

    public RegistrationIntentService() {
        // Dependencies come from the app component when it exists; otherwise all four fields stay
        // null.
        BaseAppComponent baseComponent = CallScapeApp.appComponent;
        if (baseComponent != null) {
            AppComponent appComponent = (AppComponent) baseComponent;
            this.userSettings = appComponent.userSettingsProvider.get();
            this.sessionStatus = appComponent.sessionStatusProvider.get();
            this.workManager = appComponent.workManagerProvider.get();
            this.googleApi = appComponent.googleApiAvailabilityProvider.get();
        }
    }

    public static void enqueue(Context context) {
        // Nothing is enqueued for a null context or when the push feature flag is off.
        if (context != null) {
            AppComponent appComponent = (AppComponent) CallScapeApp.appComponent;
            if (appComponent.getFeatureFlags().isPushEnabled()) {
                Intent intent = new Intent(context, RegistrationIntentService.class);
                // d treats every action other than ACTION_UNREGISTER as a registration request.
                intent.setAction("ACTION_REGISTER");
                JobIntentService.a(context, RegistrationIntentService.class, JOB_ID, intent);
            }
        }
    }

    @Override // androidx.core.app.JobIntentService
    public void d(Intent intent) {
        this.logger.enter(null);
        // Unregister is checked before the session, so it runs even when no session is active.
        if (StringUtils.areEqual(intent.getAction(), "ACTION_UNREGISTER")) {
            try {
                // Tasks.await blocks this background thread until each Firebase deletion finishes
                // and rethrows any failure. A failure skips every later step, so the stored token
                // and subscribed flag keep their values.
                Tasks.await(FirebaseMessaging.getInstance().deleteToken());
                Tasks.await(FirebaseInstallations.getInstance().delete());
                r oneTimeManager = this.workManager;
                SubscribePushTokenWorker.Companion companion = SubscribePushTokenWorker.Companion;
                j.e(oneTimeManager, "workManager");
                // The same two worker names used by the registration path are passed to a before
                // the saved token state is cleared.
                oneTimeManager.a("oneTimeSendPushTokenWorker");
                r periodicManager = this.workManager;
                j.e(periodicManager, "workManager");
                periodicManager.a("periodicSendPushTokenWorker");
                this.userSettings.setPushToken(null);
                this.userSettings.setPushTokenSubscribed(false);
                this.logger.info("Token deleted", null);
                return;
            } catch (Exception ex) {
                this.logger.error(ex, "Failed to complete token delete", null);
                return;
            }
        }
        SessionStatus sessionStatus = this.sessionStatus;
        // Registration goes ahead only with an active session; otherwise the intent is dropped
        // without any log entry.
        if (sessionStatus != null && sessionStatus.isActive()) {
            Context applicationContext = getApplicationContext();
            // The config repository comes from the session's component and is passed to the
            // periodic setup below.
            AppConfigRepository appConfigRepository = ((AppComponent.SessionComponentImpl) this.sessionStatus.getSessionComponent()).appComponent.appConfigRepositoryProvider.get();
            // 0 is ConnectionResult.SUCCESS, which means Play services can be used.
            if (this.googleApi.isGooglePlayServicesAvailable(applicationContext) == 0) {
                r oneTimeManager = this.workManager;
                SubscribePushTokenWorker.Companion companion = SubscribePushTokenWorker.Companion;
                j.e(oneTimeManager, "workManager");
                u.g0.c.a constraintsBuilder = new u.g0.c.a();
                constraintsBuilder.a = l.CONNECTED;
                u.g0.c constraints = new u.g0.c(constraintsBuilder);
                j.d(constraints, "Builder()\n                .setRequiredNetworkType(NetworkType.CONNECTED)\n                .build()");
                u.g0.f policy = u.g0.f.REPLACE;
                s.a requestBuilder = new m.a(SubscribePushTokenWorker.class);
                HashMap inputValues = new HashMap<>();
                // Marks the one-time run to send only a new token and flags it as non-periodic.
                inputValues.put("sendOnlyIfNewToken", Boolean.TRUE);
                inputValues.put("periodicWork", Boolean.FALSE);
                u.g0.e inputData = new u.g0.e(inputValues);
                u.g0.e.b(inputData);
                j.d(inputData, "Builder()\n                .putBoolean(SEND_ONLY_IF_NEW_TOKEN_KEY, sendOnlyIfNewToken)\n                .putBoolean(PERIODIC_WORK_KEY, periodic)\n                .build()");
                o_2 workSpec = requestBuilder.c;
                workSpec.f = inputData;
                workSpec.k_3 = constraints;
                // The request is submitted under the one-time worker name with policy REPLACE and
                // a LINEAR backoff of 5 in the companion's delay unit.
                oneTimeManager.b("oneTimeSendPushTokenWorker", policy,
                        ((m.a) requestBuilder.b(u.g0.a.LINEAR, 5L, companion.getDELAY_UNIT())).a());
                r periodicManager = this.workManager;
                SubscribePushTokenWorker.Companion periodicCompanion = SubscribePushTokenWorker.Companion;
                j.e(periodicManager, "workManager");
                j.e(appConfigRepository, "appConfigRepository");
                // Periodic setup goes through the companion with policy KEEP, unlike the REPLACE
                // used for the one-time request.
                periodicCompanion.enqueuePeriodicWork(periodicManager, appConfigRepository, u.g0.f.KEEP);
                return;
            }
            // Without Play services the two worker names are passed to a as on unregister, but the
            // stored token and subscribed flag stay unchanged.
            this.logger.info("Google services is not available.", null);
            r oneTimeManager = this.workManager;
            SubscribePushTokenWorker.Companion companion = SubscribePushTokenWorker.Companion;
            j.e(oneTimeManager, "workManager");
            oneTimeManager.a("oneTimeSendPushTokenWorker");
            r periodicManager = this.workManager;
            j.e(periodicManager, "workManager");
            periodicManager.a("periodicSendPushTokenWorker");
        }
    }
}
