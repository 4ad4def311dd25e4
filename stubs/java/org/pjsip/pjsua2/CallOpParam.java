// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

public class CallOpParam extends SwigObject {
    public CallSetting opt = new CallSetting();
    public int statusCode;
    public String reason = "";
    public SipTxOption txOption = new SipTxOption();
    public CallOpParam() {}
    public CallOpParam(boolean useDefaultCallSetting) {}
}
