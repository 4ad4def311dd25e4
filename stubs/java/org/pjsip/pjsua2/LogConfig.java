// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

public class LogConfig extends SwigObject {
    public long msgLogging = 1;
    public long level = 5;
    public long consoleLevel = 4;
    public LogWriter writer;
}
