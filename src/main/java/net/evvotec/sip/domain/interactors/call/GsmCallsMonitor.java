/*
 * Watches system telephony broadcasts and reports cellular call activity to a single listener. It
 * reports true when an outgoing call starts or the line goes off-hook, and false when it returns
 * to idle. setListener registers the receiver only while READ_PHONE_STATE is granted. The
 * registered flag keeps registration and unregistration paired across setListener and release.
 * isInCall does not use the broadcasts and reads the current call state from TelephonyManager
 * directly.
 */
package net.evvotec.sip.domain.interactors.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import app.core.client.domain.interactors.call.CallStateMonitor;
import app.core.common.CommonExtensions;
import app.core.common.util.Permissions;
import app.core.common.util.logging.LogTag;
import app.core.common.util.logging.Logger;

import o.i.a.b.b.b_2;

import y.d;
import y.n;
import y.t.b.a;
import y.t.c.j;
import y.t.c.k;

public final class GsmCallsMonitor extends BroadcastReceiver implements CallStateMonitor {
    public final Context context;
    /**
     * Null after release or when permission is missing; onReceive then notifies nobody.
     */
    public y.t.b.l<? super Boolean, n> callStateListener;
    public final d logger$delegate;
    /**
     * Guards unregisterReceiver, which Android rejects with IllegalArgumentException for a
     * receiver that is not registered.
     */
    public boolean registered;
    /**
     * The TelephonyManager is resolved on first use by TelephonyManagerInitializer.
     */
    public final d telephonyManager$delegate;

    // Resolves the system TelephonyManager, or null if the service is not one
    private final class TelephonyManagerInitializer extends k implements a<TelephonyManager> {
        public TelephonyManagerInitializer() {
            super(0);
        }

        @Override
        public TelephonyManager invoke() {
            // "phone" is the value of Context.TELEPHONY_SERVICE.
            Object systemService = GsmCallsMonitor.this.context.getSystemService("phone");
            return (TelephonyManager) (systemService instanceof TelephonyManager ? systemService : null);
        }
    }

    public GsmCallsMonitor(Context context) {
        j.e(context, "context");
        this.context = context;
        this.telephonyManager$delegate = b_2.U0(new TelephonyManagerInitializer());
        this.logger$delegate = CommonExtensions.lazyContextLogger(this, context, LogTag.Call.INSTANCE, null);
    }

    @Override
    public boolean isInCall() {
        TelephonyManager telephonyManager = (TelephonyManager) this.telephonyManager$delegate.getValue();
        Integer numValueOf = telephonyManager != null ? Integer.valueOf(telephonyManager.getCallState()) : null;
        // State 0 is CALL_STATE_IDLE, so ringing or off-hook counts as in a call, while a missing
        // TelephonyManager counts as not in a call.
        return (numValueOf == null || numValueOf.intValue() == 0) ? false : true;
    }

    @Override
    public void release() {
        this.callStateListener = null;
        if (this.registered) {
            this.context.unregisterReceiver(this);
            this.registered = false;
        }
    }

    /**
     * With permission granted, each call replaces the listener but registers the receiver only
     * once. Without permission, it clears the listener and unregisters, the same as release.
     */
    @Override
    public void setListener(y.t.b.l<? super Boolean, n> listener) {
        j.e(listener, "listener");
        if (Permissions.isGranted(this.context, "android.permission.READ_PHONE_STATE")) {
            this.callStateListener = listener;
            if (this.registered) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            this.context.registerReceiver(this, intentFilter);
            this.registered = true;
            return;
        }
        this.callStateListener = null;
        if (this.registered) {
            this.context.unregisterReceiver(this);
            this.registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        y.t.b.l<? super Boolean, n> idleListener;
        String action = intent != null ? intent.getAction() : null;
        // A null intent gives null here, and like a true flag, that skips all handling below; an
        // absent extra defaults to false and is handled.
        Boolean boolValueOf = intent != null ? Boolean.valueOf(intent.getBooleanExtra("com.necam.mobileuc.telephony.EXTRA_SOFTPHONE_OWN_NOTIFICATION", false)) : null;
        Logger.DefaultImpls.debug((Logger) this.logger$delegate.getValue(), "[action:" + action + ", isOwnNotification:" + boolValueOf + ']', null, 2, null);
        if (j.a(boolValueOf, Boolean.FALSE)) {
            String stringExtra = null;
            // An outgoing call is reported as soon as it is placed, without waiting for the
            // off-hook state broadcast.
            if (j.a(action, "android.intent.action.NEW_OUTGOING_CALL")) {
                y.t.b.l<? super Boolean, n> outgoingListener = this.callStateListener;
                if (outgoingListener != null) {
                    outgoingListener.invoke(Boolean.TRUE);
                    return;
                }
                return;
            }
            if (!j.a(action, "android.intent.action.PHONE_STATE")) {
                return;
            }
            if (intent != null) {
                stringExtra = intent.getStringExtra("state");
            }
            // Off-hook reports true and idle reports false, while ringing or a missing state
            // reports nothing, so an unanswered incoming call never notifies the listener.
            if (j.a(stringExtra, TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                y.t.b.l<? super Boolean, n> offhookListener = this.callStateListener;
                if (offhookListener != null) {
                    offhookListener.invoke(Boolean.TRUE);
                    return;
                }
                return;
            }
            if (!j.a(stringExtra, TelephonyManager.EXTRA_STATE_IDLE) || (idleListener = this.callStateListener) == null) {
                return;
            }
            idleListener.invoke(Boolean.FALSE);
        }
    }
}
