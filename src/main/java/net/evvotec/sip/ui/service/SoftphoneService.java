/*
 * Runs the softphone as an Android service. onCreate builds a SIP client and its helpers from the
 * active session's dependency graph, takes a CPU wake lock and a Wi-Fi lock, and then starts the
 * client with this service as both listeners. onStartCommand turns the action strings on start
 * intents into client calls: register, restart, disconnect, outgoing calls, and missed-call or
 * voicemail loads. Bound callers use the inner binder, which forwards call controls to the client
 * and sends statistics and errors to a shared listener set. onDestroy undoes the setup in roughly
 * reverse order: subscriptions, foreground state, registration, locks, then the session.
 */
package net.evvotec.sip.ui.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.core.diagnostics.logging.api.Logger;
import app.core.diagnostics.logging.api.LoggerFactory;
import app.core.diagnostics.logging.api.config.category.LogCategory;
import app.core.diagnostics.logging.api.tags.LogTags;
import app.core.sip.contacts.data.ContactsRepository;
import app.core.sip.data.local.store.ConnectivityTracker;
import app.core.sip.data.local.store.ConnectivityTrackerImpl;
import app.core.sip.data.local.store.Settings;
import app.core.sip.data.local.store.SettingsStore;
import app.core.sip.di.component.AppComponentImpl;
import app.core.sip.di.component.session.SessionComponent;
import app.core.sip.di.component.session.SessionComponentHolder;
import app.core.sip.di.component.session.service.ServiceDependencyFactory;
import app.core.sip.di.component.session.service.SipClientProviderFactory;
import app.core.sip.di.component.session.service.SoftphoneServiceModule;
import app.core.sip.domain.model.call.CallMode;
import app.core.sip.domain.model.call.history.CallHistory;
import app.core.sip.domain.model.connection.ConnectionState;
import app.core.sip.domain.model.connection.SipConnectionState;
import app.core.sip.domain.repository.account.auth.AuthRepository;
import app.core.sip.domain.repository.events.EventsRepository;
import app.core.sip.domain.repository.presence.PresenceManager;
import app.core.sip.domain.service.binder.SoftphoneServiceApi;
import app.core.sip.domain.service.binder.SoftphoneServiceListener;
import app.core.sip.domain.service.idle.IdleMonitor;
import app.core.sip.domain.service.sip.SipClient;
import app.core.sip.domain.usecase.NotificationUseCase;
import app.core.sip.media.AudioController;
import app.core.sip.notifications.NotificationHelper;
import app.core.sip.power.WakeLockHolder;
import app.core.sip.ui.service.CurrentUserIdErrorHandler;
import app.core.sip.ui.service.CurrentUserIdHandler;
import app.core.sip.ui.service.MissedCallsErrorHandler;
import app.core.sip.ui.service.MissedCallsHandler;
import app.core.sip.ui.service.MissedCallsMapper;
import app.core.sip.ui.service.VoicemailErrorHandler;
import app.core.sip.ui.service.VoicemailHandler;
import app.core.sip.ui.service.VoicemailMapper;
import app.core.sip.util.network.NetworkStateMonitor;
import app.core.sip.util.rx.LogErrorAction;
import app.core.sip.util.rx.RxUtils;
import app.core.sip.util.rx.binding.ServiceBinder;
import app.core.sip.util.session.SessionManager;
import app.core.sip.util.tracking.SessionTracker;

import com.necam.mobileuc.R;

import dagger.internal.DoubleCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Provider;

import net.evvotec.sip.CallScapeApp;
import net.evvotec.sip.domain.model.voicemail.VoicemailNotificationContent;
import net.evvotec.sip.service.CallStatistics;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the audio and SIP listener interfaces so that onCreate can pass this service to
 * sipClient.start as both listeners.
 */
public class SoftphoneService extends BaseForegroundService implements AudioController.Listener, SipClient.Listener, AudioManager.OnAudioFocusChangeListener {
    public static final String ACTION_LAST_ACTIVITY_GOES_TO_BACKGROUND = "net.evvotec.sip.service.ACTION_LAST_ACTIVITY_GOES_TO_BACKGROUND";
    public static final String ACTION_MISSED_CALLS_UPDATE = "net.evvotec.sip.service.ACTION_MISSED_CALLS_UPDATE";
    public static final String ACTION_NEW_OUTGOING_CALL = "net.evvotec.sip.service.ACTION_NEW_OUTGOING_CALL";
    public static final String ACTION_NEW_VOICE_MAIL = "net.evvotec.sip.service.ACTION_NEW_VOICE_MAIL";
    public static final String ACTION_REGISTER = "net.evvotec.sip.service.ACTION_REGISTER";
    public static final String ACTION_RESTART = "net.evvotec.sip.service.ACTION_RESTART";
    public static final String ACTION_UNREGISTER_AND_STOP_SERVICE = "net.evvotec.sip.service.ACTION_UNREGISTER_AND_STOP_SERVICE";
    public static final String ACTION_WAKE_UP = "net.evvotec.sip.service.ACTION_WAKE_UP";
    public static final String EXTRA_CLEAR_SETTINGS = "net.evvotec.sip.service.EXTRA_CLEAR_SETTINGS";
    public static final String EXTRA_DROP_CALLS = "net.evvotec.sip.service.EXTRA_DROP_CALLS";
    public static final String EXTRA_VOICE_MAIL_NOTIFICATION_CONTENT = "net.evvotec.sip.service.EXTRA_VOICE_MAIL_NOTIFICATION_CONTENT";
    public static final int DEFAULT_ID = 0;
    private static final int NO_FLAGS = 0;
    /**
     * Passed to sipClient.register on ACTION_WAKE_UP, where ACTION_REGISTER passes NO_FLAGS (0).
     */
    private static final long WAKE_UP_TIMEOUT = 8000;
    /**
     * Every injected field below stays null when onCreate finds no active session. The code that
     * follows checks sipClient before relying on the others.
     */
    public IdleMonitor idleMonitor;
    public ConnectivityTracker connectivityTracker;
    /**
     * Each of these three subscriptions is created in onStartCommand and unsubscribed in
     * onDestroy.
     */
    public Subscription currentUserSubscription;
    public Subscription missedCallsSubscription;
    public Subscription voicemailSubscription;
    public PresenceManager presenceManager;
    public WakeLockHolder wakeLocks;
    public SessionManager sessionManager;
    public SipClient sipClient;
    public Settings settings;
    /**
     * Callbacks from bound clients. Every read and write synchronizes on this set, so registration
     * and iteration never overlap. As a HashSet, it ignores duplicate registrations.
     */
    public final Set<SoftphoneServiceListener> listeners = new HashSet();
    public boolean serviceStarted;
    /**
     * One binder instance is created per service and returned from every onBind, so all bound
     * clients share the same listener set.
     */
    public final SoftphoneServiceApi binder = new SoftphoneBinder();
    public final Logger logger = LoggerFactory.INSTANCE.create(this, LogTags.SERVICE, LogCategory.DEFAULT);

    @Override
    public void startWork() {
        // Builds the initial foreground notification, which shows the app name and the
        // disconnected text in the call notification colour, and passes it to updateForeground.
        // That step only takes effect on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getChannelId());
        builder.h(16, false);
        builder.v.icon = R.drawable.ic_notification;
        builder.p = "service";
        builder.f(getString(R.string.app_name, new Object[0]));
        builder.e(getString(R.string.sip_disconnected, new Object[0]));
        builder.r = ContextCompat.d.a(this, R.color.call_notification);
        builder.h(8, true);
        builder.o = true;
        Notification notification = builder.b();
        updateForeground(notification);
    }

    public static Intent createRegisterIntent() {
        // Builds the intent from the application context held by the app component, so callers
        // need no Context of their own. onStartCommand maps ACTION_REGISTER to register(NO_FLAGS).
        Intent result = new Intent(((AppComponentImpl) CallScapeApp.appComponent).context(), SoftphoneService.class);
        result.setAction(ACTION_REGISTER);
        return result;
    }

    /**
     * Both flags travel as boolean extras, and onStartCommand passes them to sipClient.restart. If
     * an extra is missing, it is read as false.
     */
    public static Intent createRestartIntent(boolean clearSettings, boolean dropCalls) {
        Intent result = new Intent(((AppComponentImpl) CallScapeApp.appComponent).context(), SoftphoneService.class);
        result.setAction(ACTION_RESTART);
        result.putExtra(EXTRA_CLEAR_SETTINGS, clearSettings);
        result.putExtra(EXTRA_DROP_CALLS, dropCalls);
        return result;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * The binder is an inner class, so each method reads the service's current sipClient. Each
     * call-control method is a no-op while that field is null, for example when onCreate stopped
     * early without an active session.
     */
    public class SoftphoneBinder extends Binder implements ServiceBinder, SoftphoneServiceApi {

        @Override
        public Object getService() {
            // Returns the binder itself, not the service, so a caller casting the result gets the
            // SoftphoneServiceApi view.
            return this;
        }

        @Override
        public void registerListener(SoftphoneServiceListener listener) {
            SoftphoneService.this.logger.logMethod(null);
            // Null listeners are dropped silently rather than stored, so iteration never meets a
            // null entry.
            if (listener != null) {
                synchronized (SoftphoneService.this.listeners) {
                    SoftphoneService.this.listeners.add(listener);
                }
            }
        }

        @Override
        public void unregisterListener(SoftphoneServiceListener listener) {
            SoftphoneService.this.logger.logMethod(null);
            if (listener != null) {
                synchronized (SoftphoneService.this.listeners) {
                    SoftphoneService.this.listeners.remove(listener);
                }
            }
        }

        @Override
        public void sendStatistics() {
            SipClient sipClient = SoftphoneService.this.sipClient;
            // With no client, this uses an empty list, so the size check below skips notification
            // entirely. Listeners are called while the set is locked, so a callback that registers
            // or unregisters from another thread waits until the loop ends.
            List<CallStatistics> arr = sipClient != null ? sipClient.getCallStatistics() : new ArrayList<>();
            if (arr.size() > 0) {
                synchronized (SoftphoneService.this.listeners) {
                    Iterator<SoftphoneServiceListener> it = SoftphoneService.this.listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onCallStatistics(arr);
                    }
                }
            }
        }

        @Override
        public void setVolume(long inVolume, long outVolume) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.setVolume(inVolume, outVolume);
            }
        }

        /**
         * Maps the client's SIP state to an int. It returns 1 when the secondary connection is
         * active and CONNECTED, and 2 when the secondary is inactive and the primary is CONNECTED.
         * In every other case, including no client, it returns 0.
         */
        @Override
        public int getConnectionState() {
            ConnectionState target = ConnectionState.CONNECTED;
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient == null) {
                return 0;
            }
            SipConnectionState sipConnectionState = sipClient.getSipConnectionState();
            SoftphoneService.this.logger.log("[mSipConnectionState:" + sipConnectionState + "]", null);
            // Only one of primary and secondary is considered, chosen by secondaryActive. For
            // example, if secondaryActive is true, secondaryState is DISCONNECTED and primaryState
            // is CONNECTED, the result is 0, not 2.
            boolean secondaryActive = sipConnectionState.secondaryActive;
            if (secondaryActive && sipConnectionState.secondaryState == target) {
                return 1;
            }
            if (!secondaryActive && sipConnectionState.primaryState == target) {
                return 2;
            }
            return 0;
        }

        @Override
        public void hangUpAll() {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.hangUpAll();
            }
        }

        @Override
        public void acceptCall() {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.acceptCall();
            }
        }

        @Override
        public void setCallState(long callId, int state) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.setCallState(callId, state);
            }
        }

        @Override
        public void setCallMode(CallMode mode) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.setCallMode(mode);
            }
        }

        @Override
        public void holdCall(long callId) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.holdCall(callId);
            }
        }

        @Override
        public void resumeCall(long callId) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.resumeCall(callId);
            }
        }

        @Override
        public void setCallMuted(long callId) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.setCallMuted(callId);
            }
        }

        @Override
        public void setCallDuration(long callId, long duration) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.setCallDuration(callId, duration);
            }
        }

        @Override
        public void setCallDtmf(long callId) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.setCallDtmf(callId);
            }
        }

        @Override
        public void setCallTransfer(long callId, String transferNumber) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.setCallTransfer(callId, transferNumber);
            }
        }

        @Override
        public void setCallDisplayName(long callId, String displayName) {
            SipClient sipClient = SoftphoneService.this.sipClient;
            if (sipClient != null) {
                sipClient.setCallDisplayName(callId, displayName);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        this.logger.logMethod(null);
        return this.binder;
    }

    @Override
    public void onCreate() {
        this.logger.logMethod(null);
        super.onCreate();
        // Without an active session there is nothing to build the client from. The service asks to
        // stop and leaves sipClient null, which later makes onStartCommand stop again and makes
        // onDestroy skip the session teardown.
        SessionComponentHolder sessionStatus = ((AppComponentImpl) CallScapeApp.appComponent).sessionComponentHolder();
        if (!sessionStatus.hasActiveSession()) {
            this.logger.log("Session ended. Perform stop service", null);
            requestStop();
            return;
        }
        SessionComponent sessionComponent = sessionStatus.getSessionComponent();
        SoftphoneServiceModule module = new SoftphoneServiceModule();
        AppComponentImpl.SessionComponentImpl sessionComponentImpl = (AppComponentImpl.SessionComponentImpl) sessionComponent;
        AppComponentImpl appComponent = sessionComponentImpl.appComponentImpl;
        AppComponentImpl.SessionComponentImpl session = sessionComponentImpl.sessionComponentImpl;
        Provider<Context> contextProvider = appComponent.contextProvider;
        Provider<NetworkStateMonitor> networkStateMonitorProvider = appComponent.networkStateMonitorProvider;
        // DoubleCheck.provider memoizes the factory, so each provider built here hands out a
        // single instance for the lifetime of this service.
        ServiceDependencyFactory dependencyFactory = new ServiceDependencyFactory(module, contextProvider, networkStateMonitorProvider);
        Provider dependencyProvider = DoubleCheck.provider(dependencyFactory);
        Provider<NotificationHelper> notificationHelperProvider = appComponent.notificationHelperProvider;
        NotificationUseCase notificationUseCase = new NotificationUseCase(notificationHelperProvider);
        Provider<Context> serviceContextProvider = appComponent.contextProvider;
        Provider<SettingsStore> settingsStoreProvider = appComponent.settingsStoreProvider;
        Provider callManagerProvider = session.callManagerProvider;
        Provider callLogProvider = session.callLogProvider;
        Provider<CallHistory> callHistoryProvider = session.callHistoryProvider;
        Provider<EventsRepository> eventsRepositoryProvider = appComponent.eventsRepositoryProvider;
        Provider<SessionComponentHolder> sessionComponentHolderProvider = appComponent.sessionComponentHolderProvider;
        Provider<NetworkStateMonitor> serviceNetworkStateMonitorProvider = appComponent.networkStateMonitorProvider;
        Provider presenceManagerProvider = session.presenceManagerProvider;
        Provider<ContactsRepository> contactsRepositoryProvider = session.contactsRepositoryProvider;
        Provider messagingProvider = session.messagingProvider;
        Provider<AuthRepository> authRepositoryProvider = appComponent.authRepositoryProvider;
        Provider deviceInfoProvider = appComponent.deviceInfoProvider;
        // The SIP client receives its dependencies from both graphs. Context, settings, events,
        // auth and network come from the app component, while call manager, call log, history,
        // presence, contacts and messaging come from the current session.
        Provider sipClientFactory = new SipClientProviderFactory(module, serviceContextProvider, settingsStoreProvider, callManagerProvider, callLogProvider, callHistoryProvider, eventsRepositoryProvider, dependencyProvider, sessionComponentHolderProvider, serviceNetworkStateMonitorProvider, presenceManagerProvider, contactsRepositoryProvider, messagingProvider, authRepositoryProvider, notificationUseCase, deviceInfoProvider);
        Provider sipClientProvider = DoubleCheck.provider(sipClientFactory);
        this.settings = appComponent.settings();
        this.sipClient = (SipClient) sipClientProvider.get();
        this.sessionManager = appComponent.sessionManagerProvider.get();
        this.presenceManager = session.presenceManagerProvider.get();
        this.connectivityTracker = new ConnectivityTrackerImpl(appComponent.connectivityManagerProvider.get(), appComponent.telephonyManagerProvider.get());
        this.idleMonitor = session.idleMonitorProvider.get();
        // Session tracking is started only when the tracking setting is enabled. onDestroy checks
        // the same setting before stopping the tracker, so the start and stop calls stay paired.
        if (!this.settings.isTrackingDisabled()) {
            SessionTracker.INSTANCE.start(this.settings, this.sessionManager);
        }
        // Both locks are taken before sipClient.start, so the client starts up with the CPU and
        // Wi-Fi kept awake. Each block synchronizes on the holder and creates its lock only once.
        WakeLockHolder locks = new WakeLockHolder(this);
        this.wakeLocks = locks;
        synchronized (locks) {
            locks.logger.logMethod(null);
            if (locks.wakeLock == null) {
                PowerManager powerManager = (PowerManager) locks.context.getSystemService("power");
                if (powerManager != null) {
                    // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while
                    // the screen may turn off.
                    locks.wakeLock = powerManager.newWakeLock(1, "com.example.softphonenet.whitelabel.sip.SoftphoneService:WakeLock");
                }
            }
            // The isHeld check keeps a repeated onCreate path from acquiring the same lock twice.
            if (!locks.wakeLock.isHeld()) {
                locks.wakeLock.acquire();
            }
        }
        WakeLockHolder wifiLocks = this.wakeLocks;
        synchronized (wifiLocks) {
            wifiLocks.logger.logMethod(null);
            if (wifiLocks.wifiLock == null) {
                // Mode 3 is WifiManager.WIFI_MODE_FULL_HIGH_PERF. The lock is not reference
                // counted, so the single release in onDestroy frees it no matter how many acquire
                // calls were made.
                wifiLocks.wifiLock = ((WifiManager) wifiLocks.context.getApplicationContext().getSystemService("wifi"))
                        .createWifiLock(3, "com.example.softphonenet.whitelabel.sip.SoftphoneService:WakeLock");
                wifiLocks.wifiLock.setReferenceCounted(false);
            }
            if (!wifiLocks.wifiLock.isHeld()) {
                wifiLocks.wifiLock.acquire();
            }
        }
        // This is the last step of onCreate, so the client can call back into a service whose
        // fields and locks are already set.
        this.sipClient.start(this, this);
    }

    @Override
    public void onDestroy() {
        this.logger.logMethod(null);
        super.onDestroy();
        // missedCallsSubscription is cancelled here as well.
        RxUtils.unsubscribe(this.missedCallsSubscription);
        RxUtils.unsubscribe(this.currentUserSubscription);
        RxUtils.unsubscribe(this.voicemailSubscription);
        // The foreground notification is removed before the client unregisters and the locks are
        // released.
        stopForeground(true);
        SipClient client = this.sipClient;
        if (client != null) {
            client.unregister();
        }
        // The Wi-Fi lock is released first, then the CPU wake lock. Each is released only if it
        // exists and is held, so a service that stopped before taking the locks passes through
        // here harmlessly.
        WakeLockHolder locks = this.wakeLocks;
        if (locks != null) {
            synchronized (locks) {
                locks.logger.logMethod(null);
                WifiManager.WifiLock wifiLock = locks.wifiLock;
                if (wifiLock != null && wifiLock.isHeld()) {
                    locks.wifiLock.release();
                }
            }
            WakeLockHolder powerLocks = this.wakeLocks;
            synchronized (powerLocks) {
                powerLocks.logger.logMethod(null);
                PowerManager.WakeLock wakeLock = powerLocks.wakeLock;
                if (wakeLock != null && wakeLock.isHeld()) {
                    powerLocks.wakeLock.release();
                }
            }
        }
        // A non-null sipClient means onCreate got past the session check, so settings and
        // sessionManager are set too. Ending the session for the stored account runs
        // asynchronously, and LogErrorAction only logs a failure.
        if (this.sipClient != null) {
            if (!this.settings.isTrackingDisabled()) {
                SessionTracker.INSTANCE.stop();
            }
            this.sessionManager.endSession(this.settings.getAccountId()).t(new LogErrorAction(this.logger));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start is marked before any early return, so every start request is recorded even
        // when the service immediately asks to stop.
        this.lifecycleHelper.markStarted();
        SipClient sipClient = this.sipClient;
        // With no client, or with a client that is no longer active, any intent is ignored and the
        // service asks to stop.
        if (sipClient == null || !sipClient.isActive()) {
            requestStop();
            // 2 is Service.START_NOT_STICKY, which every path here returns.
            return 2;
        } else if (intent != null) {
            String action = intent.getAction();
            this.logger.log("[action:" + action + "]", null);
            if (action != null) {
                switch (action) {
                    case ACTION_LAST_ACTIVITY_GOES_TO_BACKGROUND:
                        // Sending the last activity to the background only disconnects the client;
                        // the service keeps running.
                        this.sipClient.disconnect();
                        break;
                    case ACTION_UNREGISTER_AND_STOP_SERVICE:
                        this.sipClient.unregister();
                        requestStop();
                        return 2;
                    case ACTION_MISSED_CALLS_UPDATE:
                        // Only one missed-call load runs at a time. While a previous subscription
                        // is still live, the intent is dropped and the method returns immediately.
                        if (RxUtils.isNullOrUnsubscribed(this.missedCallsSubscription)) {
                            SipClient sipClient2 = this.sipClient;
                            if (sipClient2 != null) {
                                // The load uses the current connectivity state, maps the result on
                                // the way, and delivers it to the handler on the main thread.
                                // Errors go to the separate error handler.
                                this.missedCallsSubscription = sipClient2.loadMissedCalls(this.connectivityTracker.getState()).g(new MissedCallsMapper(this)).m(AndroidSchedulers.mainThread()).subscribe(new MissedCallsHandler(this), new MissedCallsErrorHandler(this));
                                break;
                            } else {
                                return 2;
                            }
                        } else {
                            return 2;
                        }
                    case ACTION_NEW_OUTGOING_CALL:
                        if (this.sipClient != null) {
                            Subscription currentUserSubscription2 = this.currentUserSubscription;
                            // The current user id is fetched only when there is no live
                            // subscription, so repeated outgoing-call intents do not start
                            // parallel fetches. The call itself starts with the intent's extras
                            // either way.
                            if (currentUserSubscription2 == null || currentUserSubscription2.isUnsubscribed()) {
                                this.currentUserSubscription = this.sipClient.getCurrentUserId().m(AndroidSchedulers.mainThread()).subscribe(CurrentUserIdHandler.INSTANCE, new CurrentUserIdErrorHandler(this));
                            }
                        }
                        this.sipClient.startOutgoingCall(intent.getExtras());
                        break;
                    case ACTION_NEW_VOICE_MAIL:
                        // The voicemail content travels as a Parcelable extra. If the extra is
                        // missing, the service logs an error and does nothing else.
                        VoicemailNotificationContent content = (VoicemailNotificationContent) intent.getExtras().getParcelable(EXTRA_VOICE_MAIL_NOTIFICATION_CONTENT);
                        if (content != null) {
                            // Wraps the single content value in an observable so it can go through
                            // the mapper and reach the handler on the main thread. The new
                            // subscription replaces the stored one.
                            this.voicemailSubscription = new c0.u0.e.l<>(content).g(new VoicemailMapper(this, content)).m(AndroidSchedulers.mainThread()).subscribe(new VoicemailHandler(this), new VoicemailErrorHandler(this));
                            break;
                        } else {
                            this.logger.log("Voicemail notification content is null", LogCategory.Error.DEFAULT);
                            break;
                        }
                    case ACTION_RESTART:
                        // Both flags default to false when the extras are absent, which gives a
                        // plain restart.
                        this.sipClient.restart(intent.getBooleanExtra(EXTRA_CLEAR_SETTINGS, false), intent.getBooleanExtra(EXTRA_DROP_CALLS, false));
                        break;
                    case ACTION_REGISTER:
                        this.sipClient.register(NO_FLAGS);
                        break;
                    case ACTION_WAKE_UP:
                        // A wake-up registers with WAKE_UP_TIMEOUT, where a plain register passes
                        // NO_FLAGS.
                        this.sipClient.register((long) WAKE_UP_TIMEOUT);
                        break;
                }
            }
            return 2;
        } else {
            // A null intent carries no action, so the client restores its previous registration
            // instead.
            this.sipClient.restoreRegistration();
            return 2;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        this.logger.logMethod(null);
        super.onTaskRemoved(rootIntent);
        // Removing the task drops foreground state and its notification but does not stop the
        // client or release the locks. Those stay until onDestroy.
        stopForeground(true);
    }

    @Override
    public String getChannelId() {
        return "info";
    }

    /**
     * Passes an error code to every registered listener while holding the listener lock. With no
     * listeners, the code is only logged.
     */
    public void reportError(int code) {
        this.logger.log("[errorCode:" + code + "]", null);
        synchronized (this.listeners) {
            Iterator<SoftphoneServiceListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onError(code);
            }
        }
    }

    public void updateForeground(Notification notification) {
        // Below API 26 this method does nothing, so no foreground notification is posted there.
        // Passing null stops foreground mode and removes the notification.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean isNotifyForeground = notification != null;
            this.logger.log("Do start foreground:" + isNotifyForeground, null);
            if (isNotifyForeground) {
                this.lifecycleHelper.startForeground(4, notification);
            } else {
                this.lifecycleHelper.stopForeground(true);
            }
        }
    }

    /**
     * Tells every listener that the service is stopping, using error code 6. When nobody is
     * listening, it tells the presence manager instead. The stop is requested after the lock is
     * released.
     */
    public void notifyListenersAndStop() {
        synchronized (this.listeners) {
            Iterator<SoftphoneServiceListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onError(6);
            }
            if (this.listeners.isEmpty()) {
                this.presenceManager.notifyServiceStopped();
            }
        }
        requestStop();
    }
}
