// Stand-in for the pjsua2 Java binding of the native pjsip stack (see Endpoint).
package org.pjsip.pjsua2;

public class CodecOpusConfig extends SwigObject {
    public long sample_rate = 16000;
    public long channel_cnt = 1;
    public long frm_ptime = 20;
    public long bit_rate;
    public long packet_loss;
    public long complexity = 5;
    public boolean cbr;
}
