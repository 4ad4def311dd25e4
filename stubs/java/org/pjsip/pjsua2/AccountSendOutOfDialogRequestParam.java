// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

/** Out-of-dialog request of the SDK (method, target, headers, body); the answer comes back by token. */
public class AccountSendOutOfDialogRequestParam extends SwigObject {
    public SipTxOption txOption = new SipTxOption();
    public String method = "";
    public String token = "";
}
