package net.evvotec.sip.utils.ui;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.daldevo.uanalytics.IAnalytics;
import com.daldevo.uanalytics.ParamNames;
import com.daldevo.uanalytics.ParamValues;
import com.daldevo.uanalytics.event.Event;
import com.daldevo.uanalytics.event.EventNames;
import com.necam.mobileuc.R;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

import net.evvotec.sip.domain.interactors.call.ICaller;
import net.evvotec.sip.domain.interactors.call.ISoftphoneController;
import net.evvotec.sip.domain.interactors.call.IConnectionStateService;
import net.evvotec.sip.domain.repository.device.INetworkRepository;
import net.evvotec.sip.domain.repository.features.IFeaturesRepository;
import net.evvotec.sip.ui.mvp.model.contact.UiContact;
import net.evvotec.sip.ui.mvp.model.contact.UiPhone;
import net.evvotec.sip.utils.extensions.RxExtensionsKt;
import net.evvotec.sip.utils.permissions.PermissionsManager;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.ILogger;
import net.evvotec.sipdata.utils.log.LoggerFactory;
import net.evvotec.sipdata.utils.phone.PhoneUtils;

import rx.subscriptions.CompositeSubscription;

/**
 * Places the user's outgoing calls from any screen: asks for the microphone, checks network and
 * registration, routes the number to a transfer when one is under way, applies the emergency and
 * external-number rules and hands the call to the softphone. Also keeps the add-call and transfer
 * modes the main screen shows.
 */
public class CallingUtils {

    /** Why a call could not be placed. */
    public static class CallingException extends Exception {
        public enum CallErrorType { NETWORK_ERROR, NOT_REGISTERED, NO_PERMISSION }

        public final CallErrorType type;

        public CallingException(CallErrorType type, String phoneNumber) {
            super(type + ": " + phoneNumber);
            this.type = type;
        }
    }

    /** Starts a call through the call service, which places it on the softphone and opens the call screen. */
    public final class CallStarter {
        /**
         * The extra after the number is sent as DTMF tones once the call is up when it looks like
         * tones (digits, '*', '#', pauses); a contact's name or label is not dialled.
         */
        public void makeCall(String phoneNumber, @Nullable String extra) {
            String tones = extra != null && DTMF.matcher(extra).matches() ? extra : "";
            analytics.logEvent(new Event.Builder(EventNames.CALL_OUTGOING).build(), null);
            caller.launchCallScreen(phoneNumber, tones);
        }
    }

    /** Calls to numbers longer than an extension need the external-calls feature. */
    public final class ExternalCallPolicy {
        public Single<Boolean> isExternalCallAllowed(String phoneNumber) {
            return RxExtensionsKt.toSingleDeferred(featuresRepository.isFeatureEnabled(FEATURE_EXTERNAL_CALLS));
        }
    }

    /** The analytics of refused calls. */
    public final class CallAnalytics {
        public void trackCallDisabled(ParamValues reason) {
            Event.Builder builder = new Event.Builder(EventNames.CALL_OUTGOING_ERROR);
            builder.putParamValue(ParamNames.REASON, reason);
            analytics.logEvent(builder.build(), null);
        }
    }

    static final String FEATURE_EXTERNAL_CALLS = "features.voice.callsToExternalNumbers";
    private static final Pattern DTMF = Pattern.compile("[0-9*#,;pPwW]+");

    public final ILogger logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View.INSTANCE, AppFeature.User.Calls.INSTANCE);
    /** The RxJava 1 subscriptions of calls being placed; released with the screen. */
    public final CompositeSubscription subscriptions = new CompositeSubscription();
    /** The RxJava 3 checks of calls being placed; released with the screen. */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /** The main screen was opened to add a call to the current one. */
    public final AtomicBoolean addCall = new AtomicBoolean(false);
    public final AtomicBoolean blindTransfer = new AtomicBoolean(false);
    public final AtomicBoolean warmTransfer = new AtomicBoolean(false);
    /** The call screen should come up as soon as the call starts. */
    public final AtomicBoolean isCallScreenPending = new AtomicBoolean(false);

    public final ISoftphoneController dialer;
    public final ICaller caller;
    public final IConnectionStateService connectionState;
    public final INetworkRepository networkRepository;
    public final IFeaturesRepository featuresRepository;
    public final IAnalytics analytics;
    public final PermissionsManager permissionsManager;
    /** How many digits an extension has; longer numbers are external. */
    public final Function0<Integer> maxExtensionLength;

    public final CallStarter callStarter = new CallStarter();
    public final ExternalCallPolicy externalCallPolicy = new ExternalCallPolicy();
    public final CallAnalytics callAnalytics = new CallAnalytics();

    public CallingUtils(ISoftphoneController dialer,
                        IConnectionStateService connectionState,
                        INetworkRepository networkRepository,
                        IFeaturesRepository featuresRepository,
                        IAnalytics analytics,
                        PermissionsManager permissionsManager,
                        Function0<Integer> maxExtensionLength,
                        ICaller caller) {
        this.dialer = dialer;
        this.caller = caller;
        this.connectionState = connectionState;
        this.networkRepository = networkRepository;
        this.featuresRepository = featuresRepository;
        this.analytics = analytics;
        this.permissionsManager = permissionsManager;
        this.maxExtensionLength = maxExtensionLength;
    }

    public ILogger getLogger() {
        return logger;
    }

    /** A blind or warm transfer is under way: a chosen number goes to the call screen. */
    public boolean isTransferMode() {
        return blindTransfer.get() || warmTransfer.get();
    }

    /** The SIP line's state: 0 while not registered, 2 when connected. */
    public Integer getCallQuality() {
        return connectionState.getState();
    }

    public boolean isNetworkConnected() {
        return networkRepository.isNetworkAvailable();
    }

    /** Calls [phoneNumber] once the microphone may be used; [displayName] names the callee (or carries DTMF). */
    public void makeCall(Activity activity, String phoneNumber, @Nullable String displayName) {
        permissionsManager.requestCallPermissions(activity, new StartCallPhone1(this, activity, phoneNumber, displayName));
    }

    /** Calls the contact's primary number, or its first one; a contact without numbers is not called. */
    public void callContact(Activity activity, UiContact contact) {
        List<UiPhone> phones = contact.getPhones();
        UiPhone phone = null;
        for (UiPhone candidate : phones) {
            if (candidate.isPrimary()) {
                phone = candidate;
                break;
            }
        }
        if (phone == null && !phones.isEmpty()) {
            phone = phones.get(0);
        }
        if (phone == null) {
            logger.warning("Can't call " + contact.getId() + ": no phone number", null);
            return;
        }
        makeCall(activity, phone.getNumber(), contact.getDisplayName());
    }

    /** The number as the SIP INFO of a call-through carries it, or null when it is not a valid number. */
    @Nullable
    public String prepareSipUri2(@Nullable String phoneNumber) {
        if (!PhoneUtils.isValidNumber(phoneNumber)) {
            return null;
        }
        return PhoneUtils.getNumberWithoutSeparators(phoneNumber);
    }

    public void showCallingError(Activity activity, CallingException.CallErrorType type, String phoneNumber) {
        logger.warning(new CallingException(type, phoneNumber), null, null);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        int message;
        switch (type) {
            case NETWORK_ERROR:
                message = R.string.calling_error_network;
                break;
            case NOT_REGISTERED:
                message = R.string.calling_error_not_registered;
                break;
            default:
                message = R.string.calling_error_no_permission;
                break;
        }
        Toast.makeText(activity, activity.getString(message, phoneNumber), Toast.LENGTH_LONG).show();
    }

    /** Drops the calls being placed (the screen that placed them is gone). */
    public void release() {
        subscriptions.clear();
        disposables.clear();
    }
}
