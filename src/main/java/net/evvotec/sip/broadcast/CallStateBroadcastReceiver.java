package net.evvotec.sip.broadcast;

import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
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

    public interface ICallStateListener {
        default void onCallStatesChanged(ArrayList<CallState> callStates) {
        }

        default void onSoundSettingsChanged(SoundSettings soundSettings) {
        }

        default void onCallEvent(String callEventName) {
        }
    }

    private final ICallStateListener listener;

    public CallStateBroadcastReceiver(ICallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void register(Context context, String... actions) {
        doRegister(context, ACTION_CALL_STATES, ACTION_SOUND_SETTINGS, ACTION_CALL_EVENT);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_CALL_STATES:
                listener.onCallStatesChanged(intent.getParcelableArrayListExtra(EXTRA_CALL_STATES));
                break;
            case ACTION_SOUND_SETTINGS:
                listener.onSoundSettingsChanged(intent.getParcelableExtra(EXTRA_SOUND_SETTINGS));
                break;
            case ACTION_CALL_EVENT:
                listener.onCallEvent(intent.getStringExtra(EXTRA_CALL_EVENT));
                break;
            default:
                break;
        }
    }

    public static void sendCallStates(Context context, ArrayList<CallState> callStates) {
        sendBroadcast(context, new Intent(ACTION_CALL_STATES).putParcelableArrayListExtra(EXTRA_CALL_STATES, callStates));
    }

    public static void sendSoundSettings(Context context, SoundSettings soundSettings) {
        sendBroadcast(context, new Intent(ACTION_SOUND_SETTINGS).putExtra(EXTRA_SOUND_SETTINGS, soundSettings));
    }

    public static void sendCallEvent(Context context, String callEventName) {
        sendBroadcast(context, new Intent(ACTION_CALL_EVENT).putExtra(EXTRA_CALL_EVENT, callEventName));
    }
}
