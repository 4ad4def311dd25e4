/*
 * Callback that reports a call's state change by string call id and state, and an incoming call by
 * number.
 */
package net.evvotec.sip.ui;

public interface ICaller {
    void notifyCallStateChanged(String callId, String state);

    void notifyIncomingCall(String number);
}
