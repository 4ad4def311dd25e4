// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

/** A codec's fixed parameters (pjsua2 CodecParamInfo). */
public class CodecParamInfo extends SwigObject {
    public long clockRate;
    public long channelCnt;
    public long frameLen;
}
