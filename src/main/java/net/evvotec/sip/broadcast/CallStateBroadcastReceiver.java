/*
 * Carries the call service's updates to a screen as app-internal broadcasts. The static send
 * methods pack each update into an intent for one action. A registered receiver unpacks it in
 * onReceive and calls the matching listener method. Registering always subscribes to all seven
 * actions, whatever actions are passed. Call states and sound settings travel as parcelables under
 * their own extras, and the event name under its own extra. The quality, parked number, error code
 * and end status share the value extra.
 */
package net.evvotec.sip.broadcast;

import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import net.evvotec.sip.service.CallQuality;
import net.evvotec.sip.service.CallState;
import net.evvotec.sip.service.SoundSettings;

/** Passes call state lists, sound settings and call events sent by the call service to a listener. */
public class CallStateBroadcastReceiver extends BaseBroadcastReceiver {
    public static final String ACTION_CALL_STATES = "net.evvotec.sip.broadcast.action_call_states";
    public static final String ACTION_SOUND_SETTINGS = "net.evvotec.sip.broadcast.action_sound_settings";
    public static final String ACTION_CALL_EVENT = "net.evvotec.sip.broadcast.action_call_event";
    public static final String EXTRA_CALL_STATES = "call_states";
    public static final String EXTRA_SOUND_SETTINGS = "sound_settings";
    public static final String EXTRA_CALL_EVENT = "call_event";
    public static final String ACTION_CALL_QUALITY = "net.evvotec.sip.broadcast.action_call_quality";
    public static final String ACTION_CALL_PARKED = "net.evvotec.sip.broadcast.action_call_parked";
    public static final String ACTION_CALL_ERROR = "net.evvotec.sip.broadcast.action_call_error";
    public static final String ACTION_CALL_ENDED = "net.evvotec.sip.broadcast.action_call_ended";
    /**
     * One key shared by the quality, parked, error and ended actions; each reader in onReceive
     * knows which type to read from it.
     */
    public static final String EXTRA_VALUE = "value";

    /**
     * Every method has an empty default, so a listener implements only the updates it needs.
     */
    public interface ICallStateListener {
        default void onCallStatesChanged(ArrayList<CallState> callStates) {
        }

        default void onSoundSettingsChanged(SoundSettings soundSettings) {
        }

        default void onCallEvent(String callEventName) {
        }

        default void onCallQualityChanged(CallQuality callQuality) {
        }

        /** The call was parked; number is where it can be picked up. */
        default void onCallParked(String number) {
        }

        /** A softphone status code (a call could not be made or went wrong). */
        default void onCallError(int errorCode) {
        }

        default void onCallEnded(int endReasonStatus) {
        }
    }

    private final ICallStateListener listener;

    public CallStateBroadcastReceiver(ICallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void register(Context context, String... actions) {
        // The actions argument is ignored. This fixed set gives each send method below a matching
        // subscription.
        doRegister(context, ACTION_CALL_STATES, ACTION_SOUND_SETTINGS, ACTION_CALL_EVENT, ACTION_CALL_QUALITY,
                ACTION_CALL_PARKED, ACTION_CALL_ERROR, ACTION_CALL_ENDED);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        // Without an action there is nothing to dispatch on, and a switch on a null string would
        // throw.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_CALL_STATES:
                // A missing extra passes null to the listener, not an empty list.
                listener.onCallStatesChanged(intent.getParcelableArrayListExtra(EXTRA_CALL_STATES));
                break;
            case ACTION_SOUND_SETTINGS:
                listener.onSoundSettingsChanged(intent.getParcelableExtra(EXTRA_SOUND_SETTINGS));
                break;
            case ACTION_CALL_EVENT:
                listener.onCallEvent(intent.getStringExtra(EXTRA_CALL_EVENT));
                break;
            case ACTION_CALL_QUALITY:
                // sendCallQuality writes the ordinal, so both ends rely on the same CallQuality
                // declaration order. With no value, the lookup falls back to NOT_READY's ordinal.
                listener.onCallQualityChanged(CallQuality.values()[intent.getIntExtra(EXTRA_VALUE, CallQuality.NOT_READY.ordinal())]);
                break;
            case ACTION_CALL_PARKED:
                listener.onCallParked(intent.getStringExtra(EXTRA_VALUE));
                break;
            case ACTION_CALL_ERROR:
                // A missing value reads as 0 for both the error code and the end status.
                listener.onCallError(intent.getIntExtra(EXTRA_VALUE, 0));
                break;
            case ACTION_CALL_ENDED:
                listener.onCallEnded(intent.getIntExtra(EXTRA_VALUE, 0));
                break;
            default:
                break;
        }
    }

    /**
     * Each sender goes through sendBroadcast, which limits delivery to this app's package.
     */
    public static void sendCallStates(Context context, ArrayList<CallState> callStates) {
        sendBroadcast(context, new Intent(ACTION_CALL_STATES).putParcelableArrayListExtra(EXTRA_CALL_STATES, callStates));
    }

    public static void sendSoundSettings(Context context, SoundSettings soundSettings) {
        sendBroadcast(context, new Intent(ACTION_SOUND_SETTINGS).putExtra(EXTRA_SOUND_SETTINGS, soundSettings));
    }

    public static void sendCallQuality(Context context, CallQuality callQuality) {
        // Sends the ordinal that onReceive uses to index CallQuality.values().
        sendBroadcast(context, new Intent(ACTION_CALL_QUALITY).putExtra(EXTRA_VALUE, callQuality.ordinal()));
    }

    public static void sendCallParked(Context context, String number) {
        sendBroadcast(context, new Intent(ACTION_CALL_PARKED).putExtra(EXTRA_VALUE, number));
    }

    public static void sendCallError(Context context, int errorCode) {
        sendBroadcast(context, new Intent(ACTION_CALL_ERROR).putExtra(EXTRA_VALUE, errorCode));
    }

    public static void sendCallEnded(Context context, int endReasonStatus) {
        sendBroadcast(context, new Intent(ACTION_CALL_ENDED).putExtra(EXTRA_VALUE, endReasonStatus));
    }

    public static void sendCallEvent(Context context, String callEventName) {
        sendBroadcast(context, new Intent(ACTION_CALL_EVENT).putExtra(EXTRA_CALL_EVENT, callEventName));
    }
}
