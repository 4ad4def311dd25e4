// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

public class MediaConfig extends SwigObject {
    public long quality = 8;
    public boolean noVad;
    public long ecOptions;
    public long ecTailLen = 200;
    public void setQuality(long value) { quality = value; }
    public void setNoVad(boolean value) { noVad = value; }
    public void setEcOptions(long value) { ecOptions = value; }
    public void setEcTailLen(long value) { ecTailLen = value; }
}
