// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

/** An RTP stream's RTCP statistics (pjsua2 RtcpStat). */
public class RtcpStat extends SwigObject {
    public RtcpStreamStat txStat = new RtcpStreamStat();
    public RtcpStreamStat rxStat = new RtcpStreamStat();
    public MathStat rttUsec = new MathStat();
}
