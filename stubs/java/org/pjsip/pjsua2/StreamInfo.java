// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

/** A media stream's negotiated codec (pjsua2 StreamInfo), from Call.getStreamInfo. */
public class StreamInfo extends SwigObject {
    public String codecName = "";
    public long codecClockRate;
    public long rxPt;
    public long txPt;
    public CodecParam codecParam = new CodecParam();
}
