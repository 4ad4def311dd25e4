// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

public class CallInfo extends SwigObject {
    public int id = -1;
    public int role;
    public int accId = -1;
    public String localUri = "";
    public String localContact = "";
    public String remoteUri = "";
    public String remoteContact = "";
    public String callIdString = "";
    public int state;
    public String stateText = "";
    public int lastStatusCode;
    public String lastReason = "";
    public int mediaStatus;
}
