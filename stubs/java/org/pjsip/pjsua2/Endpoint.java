// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; the SIP signalling is done by the JAIN-SIP stack
// (javax.sip:jain-sip-ri), the audio device is a null device.
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The library: one per process. Transports are JAIN-SIP listening points of one SIP stack; calls
 * and accounts are kept here by id.
 */
public class Endpoint extends SwigObject {
    private static volatile Endpoint instance;
    private static final AudioBridge BRIDGE = new AudioBridge();

    volatile int state = pjsua_state.PJSUA_STATE_NULL;
    volatile SipEngine engine;
    final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    private final AudDevManager audDevManager = new AudDevManager();
    private EpConfig config = new EpConfig();

    public Endpoint() {
        instance = this;
    }

    public static Endpoint instance() {
        Endpoint ep = instance;
        if (ep == null) throw new IllegalStateException("pjsua2: library not created");
        return ep;
    }

    static AudioBridge bridge() { return BRIDGE; }

    /**
     * Returns fixed numbers here, while the real binding reports the version of the native library
     * it was built with.
     */
    public Version libVersion() {
        Version v = new Version();
        v.major = 2; v.minor = 14; v.rev = 0; v.suffix = "-jainsip";
        v.full = "2.14.0-jainsip";
        v.numeric = 0x020e00;
        return v;
    }

    public void libCreate() {
        if (state != pjsua_state.PJSUA_STATE_NULL) throw new IllegalStateException("pjsua2: library already created");
        instance = this;
        state = pjsua_state.PJSUA_STATE_CREATED;
    }

    public int libGetState() { return state; }

    public void libInit(EpConfig cfg) {
        if (state != pjsua_state.PJSUA_STATE_CREATED) throw new IllegalStateException("pjsua2: libCreate first");
        config = cfg;
        engine = new SipEngine(this, cfg.uaConfig.userAgent, cfg.logConfig.writer, (int) cfg.logConfig.level);
        state = pjsua_state.PJSUA_STATE_INIT;
    }

    /**
     * Only moves the state to running; the JAIN-SIP stack already started in libInit, but incoming
     * INVITEs are refused with 480 until this state is reached.
     */
    public void libStart() {
        if (state != pjsua_state.PJSUA_STATE_INIT) throw new IllegalStateException("pjsua2: libInit first");
        state = pjsua_state.PJSUA_STATE_RUNNING;
    }

    public void libDestroy() {
        if (state == pjsua_state.PJSUA_STATE_NULL) return;
        state = pjsua_state.PJSUA_STATE_CLOSING;
        for (Call call : calls.values()) call.terminate(500, "Shutdown");
        calls.clear();
        for (Account account : accounts.values()) account.shutdown();
        accounts.clear();
        SipEngine e = engine;
        engine = null;
        if (e != null) e.stop();
        state = pjsua_state.PJSUA_STATE_NULL;
    }

    SipEngine engine() {
        SipEngine e = engine;
        if (e == null) throw new IllegalStateException("pjsua2: library not initialized");
        return e;
    }

    public int transportCreate(int type, TransportConfig cfg) {
        return engine().createTransport(type, cfg);
    }

    public void transportClose(int transportId) {
        SipEngine e = engine;
        if (e != null) e.closeTransport(transportId);
    }

    public IntVector transportEnum() {
        IntVector ids = new IntVector();
        SipEngine e = engine;
        if (e != null) ids.addAll(e.transportIds());
        return ids;
    }

    /** Re-binds the transports and re-registers the accounts, reporting progress as pjsua does. */
    public void handleIpChange(IpChangeParam param) {
        // restartLisDelay is ignored, and every progress step is reported at once, each with
        // status 0, before this method returns.
        SipEngine e = engine();
        if (param.restartListener) e.restartTransports();
        report(1, 0);
        for (Account account : accounts.values()) {
            if (account.isRegistrationActive()) account.setRegistration(true);
        }
        report(3, 0);
        for (Call call : calls.values()) call.refreshAfterIpChange();
        report(6, 0);
        report(7, 0);
    }

    private void report(int op, int status) {
        OnIpChangeProgressParam p = new OnIpChangeProgressParam();
        p.op = op;
        p.status = status;
        onIpChangeProgress(p);
    }

    public AudDevManager audDevManager() { return audDevManager; }

    // Codecs of the SDP offer: id, priority (0 disables), RTP payload type.
    private final Map<String, Short> codecPriorities = new java.util.LinkedHashMap<>();
    private CodecOpusConfig opusConfig = new CodecOpusConfig();
    {
        // The codec list is fixed to these five ids, whatever the native stack would provide; opus
        // and G729 start disabled.
        codecPriorities.put("opus/48000/2", (short) 0);
        codecPriorities.put("G722/16000/1", (short) 130);
        codecPriorities.put("PCMU/8000/1", (short) 129);
        codecPriorities.put("PCMA/8000/1", (short) 128);
        codecPriorities.put("G729/8000/1", (short) 0);
    }

    public synchronized CodecInfoVector2 codecEnum2() {
        CodecInfoVector2 v = new CodecInfoVector2();
        for (Map.Entry<String, Short> e : codecPriorities.entrySet()) {
            CodecInfo info = new CodecInfo();
            info.codecId = e.getKey();
            info.priority = e.getValue();
            v.add(info);
        }
        return v;
    }

    public synchronized void codecSetPriority(String codecId, short priority) {
        for (String id : codecPriorities.keySet()) {
            // An empty id matches only the first entry here, whereas pjsua applies the priority to
            // all codecs when given an empty id.
            if (id.equalsIgnoreCase(codecId) || id.toLowerCase().startsWith(codecId.toLowerCase())) {
                codecPriorities.put(id, priority);
                return;
            }
        }
        throw new IllegalArgumentException("pjsua2: codec not found: " + codecId);
    }

    public synchronized CodecOpusConfig getCodecOpusConfig() { return opusConfig; }

    /**
     * The config is only stored here; offeredCodecs does not read it, so it has no effect on the
     * SDP offer.
     */
    public synchronized void setCodecOpusConfig(CodecOpusConfig config) { opusConfig = config; }

    /** Enabled codecs by priority, as "payloadType name/rate[/channels]". */
    synchronized java.util.List<String> offeredCodecs() {
        java.util.List<Map.Entry<String, Short>> list = new java.util.ArrayList<>(codecPriorities.entrySet());
        list.removeIf(e -> e.getValue() <= 0);
        list.sort((a, b) -> b.getValue() - a.getValue());
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Map.Entry<String, Short> e : list) {
            String id = e.getKey();
            String pt;
            switch (id.substring(0, id.indexOf('/'))) {
                case "PCMU": pt = "0"; break;
                case "PCMA": pt = "8"; break;
                case "G722": pt = "9"; break;
                case "G729": pt = "18"; break;
                default: pt = "96";
            }
            String rtpmap = id.endsWith("/1") ? id.substring(0, id.length() - 2) : id;
            out.add(pt + " " + rtpmap);
        }
        return out;
    }

    /**
     * Checks only for a sip:, sips: or tel: prefix after an optional '<', instead of parsing the
     * whole URI as pjsua does.
     */
    public int utilVerifySipUri(String uri) { return SipEngine.isSipUri(uri) ? 0 : 171039; }

    public void hangupAllCalls() {
        for (Call call : calls.values()) call.terminate(603, "Decline");
    }

    // Callbacks, overridden by the application.
    public void onTransportState(OnTransportStateParam prm) {}
    public void onIpChangeProgress(OnIpChangeProgressParam prm) {}
    public void onRejectedIncomingCall(OnRejectedIncomingCallParam prm) {}

    void transportStateChanged(int type, int newState) {
        OnTransportStateParam p = new OnTransportStateParam();
        p.type = type;
        p.state = newState;
        onTransportState(p);
    }
}
