// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

public final class pjmedia_rtcp_fb_type {
    public static final int PJMEDIA_RTCP_FB_ACK = 0;
    public static final int PJMEDIA_RTCP_FB_NACK = 1;
    public static final int PJMEDIA_RTCP_FB_TRR_INT = 2;
    public static final int PJMEDIA_RTCP_FB_OTHER = 3;
    private pjmedia_rtcp_fb_type() {}
}
