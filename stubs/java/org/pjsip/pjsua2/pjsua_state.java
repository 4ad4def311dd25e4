// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

public final class pjsua_state {
    public static final int PJSUA_STATE_NULL = 0;
    public static final int PJSUA_STATE_CREATED = 1;
    public static final int PJSUA_STATE_INIT = 2;
    public static final int PJSUA_STATE_STARTING = 3;
    public static final int PJSUA_STATE_RUNNING = 4;
    public static final int PJSUA_STATE_CLOSING = 5;
    private pjsua_state() {}
}
