// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

/** A conference port; the null audio device carries no samples, levels are kept. */
public class AudioMedia extends SwigObject {
    final int portId;
    float txLevel = 1f;
    float rxLevel = 1f;
    AudioMedia(int portId) { this.portId = portId; }
    public AudioMedia() { this(-1); }
    public int getPortId() { return portId; }
    public void adjustTxLevel(float level) { txLevel = level; }
    public void adjustRxLevel(float level) { rxLevel = level; }
    public float getTxLevel() { return txLevel; }
    public float getRxLevel() { return rxLevel; }
    public void startTransmit(AudioMedia sink) { Endpoint.bridge().connect(portId, sink.portId); }
    public void stopTransmit(AudioMedia sink) { Endpoint.bridge().disconnect(portId, sink.portId); }
}
