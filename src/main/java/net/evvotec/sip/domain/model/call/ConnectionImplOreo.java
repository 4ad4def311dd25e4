/*
 * Bridges one call to the Android Telecom framework as a self-managed Connection. Telecom
 * callbacks such as answer, reject, hold, mute, audio and state changes become CallListener
 * notifications. The app drives the connection back through ConnectionCallbacks methods such as
 * setNewState, setNewAudioRoute and updateCallInfo. One CallInfo object is the shared state: its
 * state, operation code, timestamps and error code are changed here and usually handed to the
 * listener right after. Audio states reach the app through AudioStateMapper, and on API 28+ a
 * remembered Bluetooth device is requested again while dialing.
 */
package net.evvotec.sip.domain.model.call;

import android.bluetooth.BluetoothDevice;
import android.net.Uri;
import android.os.Build;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

import app.sip.common.LoggerFactory;
import app.sip.common.utils.UriConstants;
import app.sip.common.utils.logging.Logger;
import app.sip.common.utils.logging.scope.DefaultLogScope;
import app.sip.common.utils.logging.tags.call.CallLogTag;
import app.sip.common.utils.phone.PhoneUtils;
import app.sip.domain.model.telecom.connection.AppAudioState;
import app.sip.domain.model.telecom.connection.CallInfo;
import app.sip.domain.model.telecom.connection.CallListener;
import app.sip.domain.model.telecom.connection.ConnectionCallbacks;
import app.sip.domain.model.telecom.connection.OnReconnectError;
import app.sip.domain.model.telecom.connection.OnReconnectSuccess;
import app.sip.domain.model.telecom.connection.ReconnectTask;
import app.sip.domain.model.telecom.connection.mapper.AudioStateMapper;
import app.sip.ui.ThemeColorResolver;

import c0.x_2;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

public final class ConnectionImplOreo extends Connection implements ConnectionCallbacks {
    public static final int UNSET = 0;
    /**
     * Receives every notification this connection produces; all of them carry callInfo or its
     * mCallId.
     */
    public final CallListener listener;
    /**
     * Mutable record shared with the listener; its state mirrors the Telecom state, except for the
     * -2 marker that disconnectWithCause sets.
     */
    public final CallInfo callInfo;
    public final AudioStateMapper dataMapper;
    public final Lazy logger;
    /**
     * Last active Bluetooth device seen while dialing on API 28+, used to request the route again
     * when Telecom reports no active device.
     */
    public BluetoothDevice bluetoothDevice;
    /**
     * Counts those re-requests; it is reset to 0 whenever an audio update arrives outside the
     * dialing state.
     */
    public int resetAttempts;

    public ConnectionImplOreo(CallListener listener, CallInfo callInfo, AudioStateMapper dataMapper) {
        this.listener = listener;
        this.callInfo = callInfo;
        this.dataMapper = dataMapper;
        // Presentation 1 is TelecomManager.PRESENTATION_ALLOWED, so Telecom may show the name and
        // number.
        setCallerDisplayName(callInfo.displayName, 1);
        // The address becomes a tel URI built from the formatted phone number rather than the raw
        // call address.
        setAddress(Uri.parse("tel" + UriConstants.SEPARATOR + PhoneUtils.formatUrlToPhoneNumber(callInfo.address)), 1);
        setConnectionProperties(PROPERTY_SELF_MANAGED);
        // Runs before any state is set, so the hold capability is left out and only mute and hold
        // support are offered.
        updateConnectionCapabilities();
        setAudioModeIsVoip(true);
        // The logger is built lazily; getLogger creates it on first use.
        logger = LoggerFactory.lazyLogger(this, DefaultLogScope.INSTANCE, CallLogTag.INSTANCE);
    }

    public final void disconnectWithCause(int cause) {
        getLogger().log("cause = " + new DisconnectCause(cause) + " on state " + Connection.stateToString(getState()), CallLogTag.INSTANCE);
        // On API 28+, or when the call is not ongoing, Telecom gets the real cause and the
        // connection is destroyed, so it takes no further callbacks.
        if (Build.VERSION.SDK_INT >= 28 || !callInfo.isOngoing()) {
            setDisconnected(new DisconnectCause(cause));
            destroy();
        } else {
            // Below API 28 an ongoing call is kept active and marked with state -2 instead of being disconnected
            callInfo.state = -2;
            setActive();
        }
    }

    public final Logger getLogger() {
        return (Logger) logger.getValue();
    }

    public final boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public final void applyAudioState(CallAudioState audioState, boolean isUpdatedByService) {
        getLogger().log("isUpdatedByService = " + isUpdatedByService + " " + Connection.stateToString(getState()) + " audioState: " + audioState, CallLogTag.INSTANCE);
        if (audioState == null) {
            return;
        }
        // The listener gets every non-null state; Bluetooth devices are passed only on API 28+,
        // because getSupportedBluetoothDevices does not exist earlier.
        listener.updateAudioState(dataMapper.map(
                audioState,
                isPieOrLater() ? audioState.getSupportedBluetoothDevices() : null
        ));
        if (Build.VERSION.SDK_INT >= 28) {
            final BluetoothDevice device = bluetoothDevice;
            // Any state other than dialing ends the retry cycle and keeps the remembered device as
            // is.
            if (getState() != Connection.STATE_DIALING) {
                resetAttempts = 0;
                return;
            }

            // Post-increment with short-circuiting: the counter rises only when the earlier tests
            // pass. Attempts go 0→1, 1→2, 2→3; on the fourth check 3 < 3 fails, so the else branch
            // replaces the remembered device with the null active device.
            if (isUpdatedByService &&
                    (device != null ? device.getAddress() : null) != null &&
                    audioState.getActiveBluetoothDevice() == null &&
                    resetAttempts++ < 3) {
                getLogger().log("Try reset active device " + bluetoothDevice + " attempt " + resetAttempts, CallLogTag.INSTANCE);
                requestBluetoothAudio(device);
            } else {
                // Taken on app-driven updates, when a device is active, or after retries run out;
                // it records the current active device for later retries.
                bluetoothDevice = audioState.getActiveBluetoothDevice();
            }
        }
    }

    public final void applyMuteState(boolean muted) {
        // Without CAPABILITY_MUTE a mute request is dropped and the current state is pushed again;
        // unmuting still passes through.
        if ((getConnectionCapabilities() & CAPABILITY_MUTE) == 0 && muted) {
            applyAudioState(getCallAudioState(), false);
        } else {
            listener.onMuteChanged(muted);
            CallAudioState currentState = getCallAudioState();
            // Builds a state with the requested mute flag so the listener sees it at once; with no
            // current state, route and mask fall back to 0.
            applyAudioState(
                    new CallAudioState(
                            muted,
                            currentState == null ? 0 : currentState.getRoute(),
                            currentState == null ? 0 : currentState.getSupportedRouteMask()
                    ),
                    false
            );
        }
    }

    public final void updateConnectionCapabilities() {
        // Hold is offered only while active or holding; hold support and mute are always set.
        setConnectionCapabilities(getState() == Connection.STATE_ACTIVE ||
                getState() == Connection.STATE_HOLDING
                ? CAPABILITY_MUTE | CAPABILITY_SUPPORT_HOLD | CAPABILITY_HOLD
                : CAPABILITY_MUTE | CAPABILITY_SUPPORT_HOLD);
    }

    @Override
    public AppAudioState getAppAudioState() {
        final CallAudioState callAudioState = getCallAudioState();
        if (callAudioState == null) {
            return null;
        }
        final CallAudioState currentState = getCallAudioState();
        // Mapped the same way as in applyAudioState, so callers get the same shape the listener
        // receives.
        return dataMapper.map(
                callAudioState,
                isPieOrLater() && currentState != null ? currentState.getSupportedBluetoothDevices() : null
        );
    }

    @Override
    public CallInfo getCallInfo() {
        return callInfo;
    }

    @Override
    public void onAbort() {
        getLogger().log(Connection.stateToString(getState()), CallLogTag.INSTANCE);
        listener.notifyCallEnded(callInfo.mCallId);
        disconnectWithCause(DisconnectCause.CANCELED);
    }

    @Override
    public void onAnswer() {
        getLogger().log(Connection.stateToString(getState()), CallLogTag.INSTANCE);
        // Only a new or ringing call is answered; in any other state the callback is ignored.
        switch (getState()) {
            case Connection.STATE_NEW:
            case Connection.STATE_RINGING:
                // Operation 4 is set before the update so the listener sees the answer in callInfo
                // before the answered notification.
                callInfo.operation = 4;
                listener.notifyCallUpdated(callInfo);
                listener.notifyAnswered(callInfo.mCallId);
        }
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        applyAudioState(state, true);
    }

    @Override
    public void onConferenceStart() {
        callInfo.operation = 2;
    }

    @Override
    public void onDisconnect() {
        getLogger().log(Connection.stateToString(getState()), CallLogTag.INSTANCE);
        listener.notifyCallEnded(callInfo.mCallId);
        disconnectWithCause(DisconnectCause.LOCAL);
    }

    @Override
    public void onDropGlobally() {
        // Ringing calls are reported as dropped globally rather than rejected, while new or
        // dialing calls are aborted and all others disconnected.
        switch (getState()) {
            case Connection.STATE_NEW:
            case Connection.STATE_DIALING:
                onAbort();
                break;
            case Connection.STATE_RINGING:
                listener.notifyCallDroppedGlobally(callInfo);
                break;
            default:
                onDisconnect();
                break;
        }
    }

    @Override
    public void onDropLocally() {
        // Same as onDropGlobally except that a ringing call is rejected here.
        switch (getState()) {
            case Connection.STATE_NEW:
            case Connection.STATE_DIALING:
                onAbort();
                break;
            case Connection.STATE_RINGING:
                onReject();
                break;
            default:
                onDisconnect();
                break;
        }
    }

    @Override
    public void onError(int errorCode, boolean fatal) {
        // Operation 0 and the error code are visible to the listener only during the notify or
        // disconnect below; afterwards operation is reset to -1.
        callInfo.operation = 0;
        callInfo.errorCode = errorCode;
        if (fatal) {
            listener.notifyError(callInfo.mCallId, errorCode);
            // A fatal error ends the call through the normal local-disconnect path, which also
            // notifies that the call ended.
            onDisconnect();
        } else {
            listener.notifyCallUpdated(callInfo);
        }
        callInfo.operation = -1;
    }

    @Override
    public void onHold() {
        getLogger().log(Connection.stateToString(getState()), CallLogTag.INSTANCE);
        listener.setHeld(callInfo.mCallId, true);
    }

    @Override
    public void onMute() {
        applyMuteState(true);
    }

    @Override
    public void onPlayDtmfTone(char digit) {
        listener.playDtmfTone(callInfo.mCallId, digit);
    }

    @Override
    public void onReject() {
        getLogger().log(Connection.stateToString(getState()), CallLogTag.INSTANCE);
        listener.notifyCallEnded(callInfo.mCallId);
        disconnectWithCause(DisconnectCause.REJECTED);
    }

    @Override
    public void onShowIncomingCallUi() {
        getLogger().log(Connection.stateToString(getState()), CallLogTag.INSTANCE);
        listener.showIncomingCallUi(callInfo);
    }

    @Override
    public void onSilence() {
        getLogger().log("ringer silence for state = " + getState(), CallLogTag.INSTANCE);
        // Silencing is forwarded only while ringing.
        if (getState() == Connection.STATE_RINGING) {
            listener.onSilenced();
        }
    }

    @Override
    public void onStateChanged(int state) {
        getLogger().log(Connection.stateToString(state), CallLogTag.INSTANCE);
        int prevState = callInfo.state;
        // -2 is the marker disconnectWithCause leaves on older APIs; any state except disconnected
        // then hands this connection to OnReconnectSuccess and OnReconnectError, and
        // callInfo.state keeps -2.
        if (prevState == -2 && state != Connection.STATE_DISCONNECTED) {
            // The task is built from ReconnectTask.INSTANCE with a one-second value, and its
            // outcome goes to the two handlers.
            c0.h.h(new x_2(ReconnectTask.INSTANCE))
                    .i(1L, TimeUnit.SECONDS)
                    .s(new OnReconnectSuccess(this), new OnReconnectError(this));
        } else {
            callInfo.state = state;
            // Refreshed after the state is stored, so hold is offered only while active or
            // holding.
            updateConnectionCapabilities();
            int newState = callInfo.state;
            if (newState == Connection.STATE_ACTIVE || newState == Connection.STATE_HOLDING) {
                // answeredAt is set only on the first connect: ringing (2) to active (4) stamps
                // it, but holding (5) to active (4) on unhold does not.
                if (prevState == Connection.STATE_DIALING ||
                        prevState == Connection.STATE_RINGING ||
                        prevState == Connection.STATE_NEW) {
                    callInfo.answeredAt = System.currentTimeMillis();
                    ThemeColorResolver.notifyCallConnected$default(listener, callInfo.mCallId, 0, 2, null);
                }
            } else if (newState == Connection.STATE_DISCONNECTED) {
                callInfo.disconnectedAt = System.currentTimeMillis();
            }
            listener.notifyCallUpdated(callInfo);
        }
    }

    @Override
    public void onTransfer(long contactId) {
        callInfo.operation = 1;
        listener.notifyTransfer(callInfo.mCallId, contactId);
    }

    @Override
    public void onUnhold() {
        getLogger().log(Connection.stateToString(getState()), CallLogTag.INSTANCE);
        listener.setHeld(callInfo.mCallId, false);
    }

    @Override
    public void onUnmute() {
        applyMuteState(false);
    }

    @Override
    public void setCallerName(String name) {
        if (name != null) {
            callInfo.displayName = name;
            setCallerDisplayName(name, 1);
            listener.notifyCallUpdated(callInfo);
        }
    }

    @Override
    public void setIsCalling(boolean isCalling) {
        if (isCalling) {
            callInfo.operation = 5;
        } else if (callInfo.operation == 5) {
            callInfo.operation = -1;
        }
    }

    @Override
    public void setIsInConference(boolean isInConference) {
        // Acts only when the flag differs from the current operation, so repeated calls do not
        // notify twice.
        if ((callInfo.operation == 3) != isInConference) {
            callInfo.operation = !isInConference ? -1 : 3;
            // A conference entered while active is marked pending; setNewState uses this to still
            // apply active or hold states.
            callInfo.pendingConference = isInConference && callInfo.state == Connection.STATE_ACTIVE;
            listener.notifyCallUpdated(callInfo);
        }
    }

    @Override
    public void setNewAudioRoute(int audioRoute, String deviceAddress) {
        // Bluetooth, wired headset and speaker pass through, anything else falls back to the earpiece
        int audioRoute1 = audioRoute == 2 || audioRoute == 4 || audioRoute == 8
                ? audioRoute
                : CallAudioState.ROUTE_EARPIECE;
        CallAudioState currentState = getCallAudioState();
        // Example: speaker (8) with a supported mask of 3 (earpiece and Bluetooth) gives 8 & 3 =
        // 0, so the route becomes ROUTE_WIRED_OR_EARPIECE (5).
        if (((currentState == null ? 0 : currentState.getSupportedRouteMask()) & audioRoute1) == 0) {
            audioRoute1 = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
        }
        BluetoothDevice foundDevice = null;
        // A specific headset can be chosen only on API 28+ when an address is given; matching is
        // by exact address.
        if (audioRoute1 == CallAudioState.ROUTE_BLUETOOTH && deviceAddress != null && isPieOrLater()) {
            CallAudioState audioState = getCallAudioState();
            if (audioState != null) {
                Iterable<BluetoothDevice> devices = audioState.getSupportedBluetoothDevices();
                if (devices != null) {
                    for (Object element : devices) {
                        String address = ((BluetoothDevice) element).getAddress();
                        if (address != null && address.equals(deviceAddress)) {
                            foundDevice = (BluetoothDevice) element;
                            break;
                        }
                    }
                }
            }
        }
        // A held call is made active around the route change and put back on hold afterwards,
        // keeping its visible state.
        boolean wasOnHold = getState() == Connection.STATE_HOLDING;
        if (wasOnHold) {
            setActive();
        }
        if (foundDevice != null) {
            if (isPieOrLater() && foundDevice.getAddress() != null) {
                requestBluetoothAudio(foundDevice);
            } else {
                setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
            }
        } else {
            setAudioRoute(audioRoute1);
        }
        CallAudioState stateForMute = getCallAudioState();
        CallAudioState stateForMask = getCallAudioState();
        // Pushes the requested route to the listener straight away, with the current mute flag and
        // mask.
        applyAudioState(
                new CallAudioState(
                        stateForMute == null ? false : stateForMute.isMuted(),
                        audioRoute1,
                        stateForMask == null ? 0 : stateForMask.getSupportedRouteMask()
                ),
                false
        );
        if (wasOnHold) {
            setOnHold();
        }
    }

    @Override
    public void setNewState(int state) {
        // Repeating the current state is a no-op, so no duplicate cancel notification is sent.
        if (state == getState()) return;

        switch (state) {
            default:
                break;

            case Connection.STATE_DISCONNECTED:
                disconnectWithCause(DisconnectCause.LOCAL);
                break;

            case Connection.STATE_DIALING:
                setDialing();
                break;

            case Connection.STATE_RINGING:
                setRinging();
                break;
        }

        if (state == Connection.STATE_HOLDING
                || state == Connection.STATE_ACTIVE) {
            // Reaching active or holding from new or ringing is reported as a cancelled call, with
            // the operation cleared first.
            if (getState() == Connection.STATE_NEW
                    || getState() == Connection.STATE_RINGING) {
                callInfo.operation = -1;
                listener.notifyCallCancelled(callInfo);
            }
            // While operation is 3 and no conference is pending, the active or hold change is not
            // applied to Telecom.
            if (callInfo.operation != 3
                    || callInfo.pendingConference) {
                if (state == Connection.STATE_ACTIVE) {
                    setActive();
                } else if (state == Connection.STATE_HOLDING) {
                    setOnHold();
                }
            }
        }
    }

    @Override
    public String toString() {
        return callInfo + ", state = " + getCallAudioState();
    }

    @Override
    public void toggleHold() {
        if (getState() == Connection.STATE_HOLDING) {
            onUnhold();
        } else {
            onHold();
        }
    }

    @Override
    public void toggleMute() {
        // With no audio state the call counts as unmuted, so the toggle mutes.
        applyMuteState(!(getCallAudioState() != null && getCallAudioState().isMuted()));
    }

    @Override
    public void updateCallInfo(CallInfo newCallInfo) {
        callInfo.mCallId = newCallInfo.mCallId;
        if (newCallInfo.displayName != null) {
            callInfo.displayName = newCallInfo.displayName;
            setCallerDisplayName(newCallInfo.displayName, 1);
        }
        // Operation is copied before setNewState so the conference check there sees the new value.
        callInfo.operation = newCallInfo.operation;
        setNewState(newCallInfo.state);
    }

    @Override
    public void onTransfer(String ref) {
        // A null reference is ignored, and the operation stays unchanged.
        if (ref != null) {
            callInfo.operation = 1;
            listener.notifyTransferTo(callInfo.mCallId, ref);
        }
    }
}
