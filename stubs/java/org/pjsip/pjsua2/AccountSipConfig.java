// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

public class AccountSipConfig extends SwigObject {
    public AuthCredInfoVector authCreds = new AuthCredInfoVector();
    public StringVector proxies = new StringVector();
    public String contactForced = "";
    public int transportId = -1;
    public int ipv6Use;
}
