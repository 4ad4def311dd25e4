package net.evvotec.sip.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import base.app.common.Loggers;
import base.app.common.utils.logging.LogCategory;
import base.app.common.utils.logging.Logger;
import base.app.common.utils.logging.setup.output.target.DefaultLogTarget;
import base.app.main.di.component.session.chat.ChatComponent;
import base.app.main.domain.interactor.messaging.ServiceMessagingInteractor;
import base.app.main.platform.network.NetworkUtils;
import base.app.main.ui.service.ActionErrorHandler;
import base.app.main.ui.service.ActionSubscribeHandler;
import base.app.main.ui.service.ActionSuccessHandler;
import base.app.main.ui.service.ActionTerminateHandler;
import base.app.main.ui.service.ActionUnsubscribeHandler;

import net.evvotec.sip.broadcast.BaseBroadcastReceiver;
import net.evvotec.sip.broadcast.NetworkBroadcastReceiver;
import net.evvotec.sip.broadcast.TimeChangeBroadcastReceiver;

import y.d;
import y.t.c.j;
import y.t.c.x_2;

/**
 * Unbound service that runs the messaging interactor while a chat session exists. It forwards
 * network and clock changes to the interactor and stops when there is no session or the interactor
 * asks it to.
 */
public final class MessagingService extends Service implements ServiceMessagingInteractor.Listener {
    public static final int defaultFlags = 0;
    public NetworkUtils networkUtils;
    public NetworkBroadcastReceiver networkReceiver;
    public TimeChangeBroadcastReceiver timeChangeReceiver;
    public final d chatComponent$delegate = o.i.a.b.b.b_2.U0(MessagingChatProvider.INSTANCE);
    public final d logger$delegate = Loggers.lazyLogger(this, this, LogCategory.Messaging.INSTANCE, DefaultLogTarget.INSTANCE);
    public ServiceMessagingInteractor messagingInteractor;
    public final c0.b1.b_2 subscriptions = new c0.b1.b_2();

    public static final class MessagingNetworkReceiver extends NetworkBroadcastReceiver {
        public final ServiceMessagingInteractor interactor;
        public final d logger$delegate;

        public MessagingNetworkReceiver(ServiceMessagingInteractor interactor, NetworkUtils networkUtils, Context context) {
            super(networkUtils);
            j.e(interactor, "interactor");
            j.e(networkUtils, "networkUtils");
            j.e(context, "context");
            this.interactor = interactor;
            this.logger$delegate = Loggers.lazyLogger(this, context, LogCategory.Messaging.INSTANCE, DefaultLogTarget.INSTANCE);
        }

        @Override // net.evvotec.sip.broadcast.NetworkBroadcastReceiver
        public void onNetworkChanged(boolean isConnected, boolean isForbidden, String networkName) {
            Logger.DefaultImpls.debug((Logger) this.logger$delegate.getValue(), "isConnectedForbiddenNetwork = " + isCellularOnly() + ", hasSuitableNetwork = " + isNetworkAvailable(), null, 2, null);
            // The network counts as lost only when both checks fail, so a cellular-only connection
            // still reports as available. The callback's own arguments are not consulted.
            if (!isCellularOnly() && !isNetworkAvailable()) {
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
     * Reached from onStopRequested, onTaskRemoved, onStartCommand and onDestroy, so it can run
     * more than once per instance. It does nothing without a chat component, because nothing was
     * injected or registered in that case.
     */
    public final void releaseResources() {
        if (getChatComponent() != null) {
            getMessagingInteractor().stop();
            BaseBroadcastReceiver networkReceiver = this.networkReceiver;
            if (networkReceiver != null) {
                // Unregisters with the application context, the same context used to register.
                networkReceiver.unregister(getApplicationContext());
            }
            BaseBroadcastReceiver timeChangeReceiver = this.timeChangeReceiver;
            if (timeChangeReceiver != null) {
                timeChangeReceiver.unregister(getApplicationContext());
            }
            this.subscriptions.b();
        }
    }

    public final ChatComponent getChatComponent() {
        return (ChatComponent) this.chatComponent$delegate.getValue();
    }

    @Override // ServiceMessagingInteractor.Listener
    public void onStopRequested() {
        // Resources are released before stopSelf, and onDestroy calls releaseResources again
        // afterwards.
        Logger.DefaultImpls.trace(getLogger(), null, 1, null);
        releaseResources();
        stopSelf();
    }

    public final ServiceMessagingInteractor getMessagingInteractor() {
        ServiceMessagingInteractor interactor = this.messagingInteractor;
        if (interactor == null) {
            j.m("serviceMessagingInteractor");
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
        Logger.DefaultImpls.trace(getLogger(), null, 1, null);
        // Without an active session nothing gets injected. Stopping here also keeps
        // getMessagingInteractor below from throwing.
        if (getChatComponent() == null) {
            stopSelf();
            return;
        }
        ChatComponent chatComponent = getChatComponent();
        if (chatComponent != null) {
            // Injection must come before any getMessagingInteractor call, which throws while the
            // field is unset.
            chatComponent.injectMessagingService(this);
        }
        getMessagingInteractor().setListener(this);
        ServiceMessagingInteractor messagingInteractor = getMessagingInteractor();
        Context baseContext = getBaseContext();
        j.d(baseContext, "baseContext");
        MessagingTimeChangeReceiver messagingTimeChangeReceiver = new MessagingTimeChangeReceiver(messagingInteractor, baseContext);
        // Only TIME_SET broadcasts are forwarded to the interactor.
        messagingTimeChangeReceiver.registerForAction(getApplicationContext(), "android.intent.action.TIME_SET");
        this.timeChangeReceiver = messagingTimeChangeReceiver;
        ServiceMessagingInteractor messagingInteractor2 = getMessagingInteractor();
        // This field is set by injection and throws here if the component did not provide it.
        NetworkUtils networkUtils = this.networkUtils;
        if (networkUtils == null) {
            j.m("networkUtils");
            throw null;
        }
        Context baseContext2 = getBaseContext();
        j.d(baseContext2, "baseContext");
        MessagingNetworkReceiver messagingNetworkReceiver = new MessagingNetworkReceiver(messagingInteractor2, networkUtils, baseContext2);
        messagingNetworkReceiver.register(getApplicationContext());
        this.networkReceiver = messagingNetworkReceiver;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        Logger.DefaultImpls.trace(getLogger(), null, 1, null);
        releaseResources();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        ChatComponent chatComponent = getChatComponent();
        if (chatComponent != null) {
            // A live session whose interactor is not ready ends the service instead of handling
            // the command.
            if (!getMessagingInteractor().isReady()) {
                releaseResources();
                stopSelf();
            } else {
                if (intent == null) {
                    action = null;
                } else {
                    action = intent.getAction();
                }
                // Intents without an action are ignored and the service keeps running.
                if (action != null) {
                    x_2 subscriptionRef = new x_2();
                    // The same subscriptionRef is passed to the subscribe, terminate and
                    // unsubscribe handlers.
                    getMessagingInteractor().handleAction(intent.getAction(), intent).n(new ActionSubscribeHandler(subscriptionRef, this)).o(new ActionTerminateHandler(this, subscriptionRef)).l(new ActionUnsubscribeHandler(this, subscriptionRef)).s(new ActionSuccessHandler(this), new ActionErrorHandler(this));
                }
            }
        }
        // Service.START_NOT_STICKY
        return 2;
    }

    @Override // android.app.Service
    public void onTaskRemoved(Intent intent) {
        // Removing the app's task releases everything and stops the service.
        super.onTaskRemoved(intent);
        Logger.DefaultImpls.trace(getLogger(), null, 1, null);
        releaseResources();
        stopSelf();
    }

    public static final class MessagingTimeChangeReceiver extends TimeChangeBroadcastReceiver {
        public final ServiceMessagingInteractor interactor;
        public final d logger$delegate;

        public MessagingTimeChangeReceiver(ServiceMessagingInteractor interactor, Context context) {
            j.e(interactor, "interactor");
            j.e(context, "context");
            this.interactor = interactor;
            this.logger$delegate = Loggers.lazyLogger(this, context, LogCategory.Messaging.INSTANCE, DefaultLogTarget.INSTANCE);
        }

        @Override // net.evvotec.sip.broadcast.TimeChangeBroadcastReceiver
        public void onTimeChanged() {
            d delegate;
            delegate = this.logger$delegate;
            Logger.DefaultImpls.trace((Logger) delegate.getValue(), null, 1, null);
            this.interactor.onTimeChanged();
        }
    }
}
