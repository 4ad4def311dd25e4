// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

/** port 0 picks a free port; boundAddress empty binds the loopback address. */
public class TransportConfig extends SwigObject {
    public long port;
    public long portRange;
    public String publicAddress = "";
    public String boundAddress = "";
    public int qosType;
}
