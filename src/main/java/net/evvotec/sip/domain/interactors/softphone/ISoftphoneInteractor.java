/*
 * Contract that callers use to drive SIP calls and the softphone service connection. A single call
 * is addressed by its integer callId, and two-call operations such as transfer take a second id.
 * Connection state is available both as a snapshot through getConnectionState and as an RxJava 3
 * stream through getStateObservable, while getCurrentUserId returns an RxJava 1 Single.
 * IServiceCallback is a nested callback type with stop and onAuthError.
 */
package net.evvotec.sip.domain.interactors.softphone;

import android.os.Bundle;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;

import net.evvotec.sip.domain.model.call.CallCreationInfo;
import net.evvotec.sip.domain.model.call.CallInfo;
import net.evvotec.sip.domain.model.call.CallThroughInfo;
import net.evvotec.sip.domain.model.softphone.SipConnectionState;
import net.evvotec.sip.service.CallState;
import net.evvotec.sip.service.CallStatistics;
import net.evvotec.sip.domain.interactors.call.ISIPInfoCallback;

import rx.Single;

public interface ISoftphoneInteractor {

    void acceptCall(int callId);

    void declineCall(int callId);

    void endCall(int callId);

    void holdCall(int callId);

    void transferCall(int callId, int destCallId);

    void setCallAddress(int callId, String address);

    void setCallStatus(int callId, int status);

    void setCallFlags(int callId, boolean isMuted, boolean isFlashed);

    void setCallFlag(int callId, boolean isSelected);

    void startService();

    void startCall(CallState outgoingCallState, CallCreationInfo callInfo);

    void sendCallThrough(CallThroughInfo info, ISIPInfoCallback callback);

    void clearCalls();

    boolean isCallActive(int callId);

    void disconnect();
    Observable<SipConnectionState> getStateObservable();

    void resetState();

    ArrayList<CallStatistics> getCalls();

    /**
     * The setter takes CallState entries while getCalls returns CallStatistics, so passing one to
     * the other is not a round trip.
     */
    void setCalls(ArrayList<CallState> calls);

    SipConnectionState getConnectionState();

    void restoreState(Bundle savedInstanceState);

    Single getCurrentUserId();

    CallStatistics getCallStatistics(int callId);

    void removeCall(int callId);

    void setDispatchers(
        SoftphoneDispatcher initializeDispatcher,
        SoftphoneDispatcher disconnectDispatcher
    );

    public interface IServiceCallback {
        void stop();
        void onAuthError();
    }

    void setReconnectDelay(long delay);

    void updateCallState(int state, int callId);

    void unregister();

    void handleCallInfo(CallInfo callInfo);
}
