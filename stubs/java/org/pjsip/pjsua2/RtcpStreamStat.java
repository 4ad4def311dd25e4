// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

/** The counters of one direction of an RTP stream (pjsua2 RtcpStreamStat). */
public class RtcpStreamStat extends SwigObject {
    public long pkt;
    public long bytes;
    public long discard;
    public long loss;
    public MathStat jitterUsec = new MathStat();
}
