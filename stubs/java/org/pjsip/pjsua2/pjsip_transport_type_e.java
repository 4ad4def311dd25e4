// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

public final class pjsip_transport_type_e {
    public static final int PJSIP_TRANSPORT_UNSPECIFIED = 0;
    public static final int PJSIP_TRANSPORT_UDP = 1;
    public static final int PJSIP_TRANSPORT_TCP = 2;
    public static final int PJSIP_TRANSPORT_TLS = 3;
    public static final int PJSIP_TRANSPORT_IPV6 = 128;
    public static final int PJSIP_TRANSPORT_UDP6 = 129;
    public static final int PJSIP_TRANSPORT_TCP6 = 130;
    public static final int PJSIP_TRANSPORT_TLS6 = 131;
    private pjsip_transport_type_e() {}
}
