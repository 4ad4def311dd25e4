/*
 * Background service that keeps the user's messaging running. On creation it injects its
 * dependencies from the user's chat component and registers itself as the interactor's listener.
 * It also registers receivers that forward system time changes and network changes to the
 * interactor. Start intents that carry an action are handed to the interactor as Rx operations,
 * and if the interactor is not ready, the service releases everything and stops. Teardown goes
 * through releaseResources from destroy, task removal and the interactor's stop request.
 */
package net.evvotec.sip.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import net.evvotec.sipdata.utils.log.LoggerFactory;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sip.di.application.user.chat.ChatComponent;
import net.evvotec.sip.domain.interactors.messaging.ServiceMessagingInteractor;
import net.evvotec.sip.utils.network.NetworkUtils;

import net.evvotec.sip.broadcast.BaseBroadcastReceiver;
import net.evvotec.sip.broadcast.NetworkBroadcastReceiver;
import net.evvotec.sip.broadcast.TimeChangeBroadcastReceiver;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import rx.subscriptions.CompositeSubscription;

public final class MessagingService extends Service implements ServiceMessagingInteractor.Listener {
    public static final int defaultFlags = 0;
    public NetworkUtils networkUtils;
    public NetworkBroadcastReceiver networkReceiver;
    public TimeChangeBroadcastReceiver timeChangeReceiver;
    /**
     * If there is no user chat component at first access, this stays null for the life of the
     * instance, and the service only stops.
     */
    public final Lazy chatComponent$delegate = LazyKt.lazy(MessagingChatProvider.INSTANCE);
    public final Lazy logger$delegate = LoggerFactory.lazyLogger(this, AppSoftwareLevel.Service.INSTANCE, AppFeature.User.Messaging.INSTANCE);
    public ServiceMessagingInteractor messagingInteractor;
    /**
     * Cleared in releaseResources. In RxJava, clear unsubscribes the contents but, unlike
     * unsubscribe, keeps the composite open for new additions.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Maps network broadcasts onto the interactor's lost and available callbacks, using the base
     * receiver's own checks.
     */
    public static final class MessagingNetworkReceiver extends NetworkBroadcastReceiver {
        public final ServiceMessagingInteractor interactor;
        public final Lazy logger$delegate;

        public MessagingNetworkReceiver(ServiceMessagingInteractor interactor, NetworkUtils networkUtils, Context context) {
            super(networkUtils);
            Intrinsics.checkNotNullParameter(interactor, "interactor");
            Intrinsics.checkNotNullParameter(networkUtils, "networkUtils");
            Intrinsics.checkNotNullParameter(context, "context");
            this.interactor = interactor;
            this.logger$delegate = LoggerFactory.lazyLogger(this, AppSoftwareLevel.Service.INSTANCE, AppFeature.User.Messaging.INSTANCE);
        }

        @Override // net.evvotec.sip.broadcast.NetworkBroadcastReceiver
        public void onNetworkChanged(boolean isConnected, boolean isForbidden, String networkName) {
            ((Logger) this.logger$delegate.getValue()).debug("isConnectedForbiddenNetwork = " + isCellularOnly() + ", hasSuitableNetwork = " + isNetworkAvailable(), null);
            // The network counts as lost when it is cellular-only or when no suitable network
            // exists. The callback's own arguments are not consulted.
            if (isCellularOnly() || !isNetworkAvailable()) {
                this.interactor.onNetworkLost();
            } else {
                this.interactor.onNetworkAvailable();
            }
        }
    }

    public final Logger getLogger() {
        return (Logger) this.logger$delegate.getValue();
    }

    /**
     * Guarded by the chat component because onCreate returns before injection and receiver
     * registration when there is none, and the interactor getter would throw in that case. Release
     * can run twice: onStopRequested releases and stops, and the onDestroy that follows releases
     * again.
     */
    public final void releaseResources() {
        if (getChatComponent() != null) {
            getMessagingInteractor().stop();
            BaseBroadcastReceiver networkReceiver = this.networkReceiver;
            if (networkReceiver != null) {
                networkReceiver.unregister(getApplicationContext());
            }
            BaseBroadcastReceiver timeChangeReceiver = this.timeChangeReceiver;
            if (timeChangeReceiver != null) {
                timeChangeReceiver.unregister(getApplicationContext());
            }
            this.subscriptions.clear();
        }
    }

    public final ChatComponent getChatComponent() {
        return (ChatComponent) this.chatComponent$delegate.getValue();
    }

    @Override // ServiceMessagingInteractor.Listener
    public void onStopRequested() {
        getLogger().trace(null);
        releaseResources();
        stopSelf();
    }

    public final ServiceMessagingInteractor getMessagingInteractor() {
        ServiceMessagingInteractor interactor = this.messagingInteractor;
        if (interactor == null) {
            // This throws if the field is read before injectMessagingService has set it.
            Intrinsics.throwUninitializedPropertyAccessException("serviceMessagingInteractor");
            throw null;
        }
        return interactor;
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        getLogger().trace(null);
        // Without a user chat component the service stops at once, and the listener and receivers
        // are never set up, which matches the guard in releaseResources.
        if (getChatComponent() == null) {
            stopSelf();
            return;
        }
        ChatComponent chatComponent = getChatComponent();
        if (chatComponent != null) {
            chatComponent.injectMessagingService(this);
        }
        // Registering as listener lets the interactor end the service through onStopRequested.
        getMessagingInteractor().setListener(this);
        ServiceMessagingInteractor messagingInteractor = getMessagingInteractor();
        Context baseContext = getBaseContext();
        Intrinsics.checkNotNullExpressionValue(baseContext, "baseContext");
        MessagingTimeChangeReceiver messagingTimeChangeReceiver = new MessagingTimeChangeReceiver(messagingInteractor, baseContext);
        // Registered on the application context, the same context releaseResources passes to
        // unregister.
        messagingTimeChangeReceiver.registerForAction(getApplicationContext(), "android.intent.action.TIME_SET");
        this.timeChangeReceiver = messagingTimeChangeReceiver;
        ServiceMessagingInteractor messagingInteractor2 = getMessagingInteractor();
        NetworkUtils networkUtils = this.networkUtils;
        if (networkUtils == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkUtils");
            throw null;
        }
        Context baseContext2 = getBaseContext();
        Intrinsics.checkNotNullExpressionValue(baseContext2, "baseContext");
        MessagingNetworkReceiver messagingNetworkReceiver = new MessagingNetworkReceiver(messagingInteractor2, networkUtils, baseContext2);
        // The receivers are kept in fields so releaseResources can unregister them. The fields
        // stay null if onCreate returned early.
        messagingNetworkReceiver.register(getApplicationContext());
        this.networkReceiver = messagingNetworkReceiver;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        getLogger().trace(null);
        releaseResources();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        ChatComponent chatComponent = getChatComponent();
        if (chatComponent != null) {
            // An interactor that is not ready causes a full release and stop, even for a start
            // that carries an action.
            if (!getMessagingInteractor().isReady()) {
                releaseResources();
                stopSelf();
            } else {
                if (intent == null) {
                    action = null;
                } else {
                    action = intent.getAction();
                }
                // Intents without an action are ignored, and so is a null intent.
                if (action != null) {
                    Ref.ObjectRef subscriptionRef = new Ref.ObjectRef();
                    // The same reference holder is passed to the subscribe, unsubscribe and
                    // terminate handlers, so all three share one object. The Subscription this
                    // chain returns is not added to subscriptions.
                    getMessagingInteractor().handleAction(intent.getAction(), intent).doOnSubscribe(new ActionSubscribeHandler(subscriptionRef, this)).doOnTerminate(new ActionTerminateHandler(this, subscriptionRef)).doOnUnsubscribe(new ActionUnsubscribeHandler(this, subscriptionRef)).subscribe(new ActionSuccessHandler(this), new ActionErrorHandler(this));
                }
            }
        }
        // Service.START_NOT_STICKY
        return 2;
    }

    @Override // android.app.Service
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        getLogger().trace(null);
        // Removing the app's task also releases resources and stops the service.
        releaseResources();
        stopSelf();
    }

    /**
     * Forwards the TIME_SET broadcasts it is registered for in onCreate to the interactor's
     * onTimeChanged.
     */
    public static final class MessagingTimeChangeReceiver extends TimeChangeBroadcastReceiver {
        public final ServiceMessagingInteractor interactor;
        public final Lazy logger$delegate;

        public MessagingTimeChangeReceiver(ServiceMessagingInteractor interactor, Context context) {
            Intrinsics.checkNotNullParameter(interactor, "interactor");
            Intrinsics.checkNotNullParameter(context, "context");
            this.interactor = interactor;
            this.logger$delegate = LoggerFactory.lazyLogger(this, AppSoftwareLevel.Service.INSTANCE, AppFeature.User.Messaging.INSTANCE);
        }

        @Override // net.evvotec.sip.broadcast.TimeChangeBroadcastReceiver
        public void onTimeChanged() {
            Lazy delegate;
            delegate = this.logger$delegate;
            ((Logger) delegate.getValue()).trace(null);
            this.interactor.onTimeChanged();
        }
    }
}
