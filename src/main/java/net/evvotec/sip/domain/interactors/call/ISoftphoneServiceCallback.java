/*
 * Callback interface through which softphone events arrive: call quality changes, call list
 * updates, incoming messages, errors and status codes.
 */
package net.evvotec.sip.domain.interactors.call;

import java.util.List;

import net.evvotec.sip.service.CallQuality;
import net.evvotec.sip.service.CallState;

/**
 * Callbacks from the softphone service.
 */
public interface ISoftphoneServiceCallback {
  void onCallQualityChanged(CallQuality callQuality, boolean flag);
  
  void onCallsUpdated(List<CallState> calls);
  
  void onIncomingMessage(String sender, String message);
  
  void onSoftphoneError(int code, String message);
  
  void onStatusCode(int statusCode);
}
