package net.evvotec.sip.domain.interactors.call;

import java.util.List;

import net.evvotec.sip.service.CallQuality;

/**
 * Callbacks from the softphone service. The calls list is a raw type, so the element type is not
 * checked here.
 */
public interface ISoftphoneServiceCallback {
  void onCallQualityChanged(CallQuality callQuality, boolean flag);
  
  void onCallsUpdated(List calls);
  
  void onIncomingMessage(String sender, String message);
  
  void onSoftphoneError(int code, String message);
  
  void onStatusCode(int statusCode);
}
