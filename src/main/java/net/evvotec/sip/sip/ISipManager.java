/*
 * Declares the SIP operations the app needs from a call engine: registering an account, placing,
 * answering, declining, rejecting and releasing calls, hold, mute, DTMF, blind and warm transfers,
 * conferences and SIP INFO, plus a listener for engine events. Most call-scoped methods name a
 * call by int id; endConference instead takes a list of Numbers, and sendInfoWithCallback names no
 * call at all.
 */
package net.evvotec.sip.sip;

import java.util.ArrayList;
import java.util.List;

import net.evvotec.sip.domain.interactors.call.ISIPInfoCallback;
import net.evvotec.sip.domain.interactors.softphone.RejectCallData;
import net.evvotec.sip.domain.model.configuration.SipConfiguration;

public interface ISipManager {
    void addEventsListener(ISipEventsListener listener);

    void declineCall(int callId);

    int makeCall(String uri);

    void deinit(int code);

    void releaseCall(int callId);

    boolean isCallActive(int callId);

    boolean isDualStack();

    void createConference(int callId, int heldCallId);

    void registerAccount(String sipServer, SipConfiguration configuration, boolean useSrtpVersionFromRemoteConfig, boolean isReInitRequired);

    void rejectCall(RejectCallData rejectCallData);

    void addCallToConference(int callId);

    void answerCall(int callId);

    /**
     * DTMF has two paths: a digit string with a start delay here, and a single int code in
     * sendDtmfCode.
     */
    void sendDtmfDigits(int callId, int startDelay, String digits);

    void blindTransfer(int callId, String address);

    /**
     * Takes two call ids, the call being transferred and a second call, plus a separate refer-to
     * string.
     */
    void warmTransfer(int callId, int destCallId, String referTo);

    /**
     * Unlike the other send methods, this takes a list of headers instead of a call id and
     * reports back through the callback.
     */
    void sendInfoWithCallback(List<String> headers, String body, ISIPInfoCallback callback);

    void setCallMuted(int callId, boolean muted);

    void sendDtmfCode(int callId, int code);

    void updateCodecs(boolean isOn);

    void unmuteAllCalls();

    void toggleHold(int callId);

    void removeCallFromConference(int callId, boolean isLastCallInConference);

    void endConference(ArrayList<Number> calls);
}
