// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

/** A media stream's statistics (pjsua2 StreamStat), from Call.getStreamStat. */
public class StreamStat extends SwigObject {
    public RtcpStat rtcp = new RtcpStat();
    public JbufState jbuf = new JbufState();
}
