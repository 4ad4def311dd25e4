// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

/** Stand-in for the audio device: a null device with no capabilities; only levels and routes are kept. */
public class AudDevManager extends SwigObject {
    private boolean nullDev = true;
    private boolean cng;
    private final AudioMedia capture = new AudioMedia(0);
    private final AudioMedia playback = new AudioMedia(0);
    public void setNullDev() { nullDev = true; }
    public boolean isNullDev() { return nullDev; }
    public int getCaptureDev() { return -1; }
    public int getPlaybackDev() { return -2; }
    public AudioDevInfo getDevInfo(int id) {
        AudioDevInfo info = new AudioDevInfo();
        info.name = "null";
        info.inputCount = 1;
        info.outputCount = 1;
        return info;
    }
    public void setCng(boolean enable) { cng = enable; }
    public boolean getCng() { return cng; }
    public AudioMedia getCaptureDevMedia() { return capture; }
    public AudioMedia getPlaybackDevMedia() { return playback; }
}
