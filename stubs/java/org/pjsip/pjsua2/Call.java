// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; INVITE sessions, hold (re-INVITE), DTMF (INFO,
// application/dtmf-relay), transfer (REFER/NOTIFY) and MESSAGE go through the JAIN-SIP stack;
// the media is the null audio device (SDP is offered, no RTP flows).
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.RequestEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipProvider;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.ReasonHeader;
import javax.sip.header.ToHeader;
import javax.sip.message.Request;
import javax.sip.message.Response;

/** One call of an account. */
public class Call extends SwigObject {
    /** An INVITE received and announced through Account.onIncomingCall, waiting for its Call object. */
    static final class Incoming {
        final SipEngine engine;
        final SipProvider provider;
        final ServerTransaction st;
        final RequestEvent event;
        final Account account;
        volatile Call call;

        Incoming(SipEngine engine, SipProvider provider, ServerTransaction st, RequestEvent event, Account account) {
            this.engine = engine; this.provider = provider; this.st = st; this.event = event; this.account = account;
        }

        String sipCallId() { return ((CallIdHeader) event.getRequest().getHeader(CallIdHeader.NAME)).getCallId(); }
    }

    static final Map<Integer, Incoming> pendingIncoming = new ConcurrentHashMap<>();

    private final Account account;
    private int id;
    private int role; // 0 caller, 1 callee
    private int state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private int mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
    private int lastStatusCode;
    private String lastReason = "";
    private String localUri = "";
    private String remoteUri = "";
    private String sipCallId;
    private SipProvider provider;
    private Dialog dialog;
    private ClientTransaction inviteTx;
    private ServerTransaction inviteSt;
    private Request inviteRequest;
    private volatile SipRxData lastRx = new SipRxData();
    private boolean provisionalSeen;
    private boolean cancelPending;
    private boolean localHold;
    private int sdpVersion = 1;
    private long mediaSince;
    private byte[] answerSdp;
    private final String localTag = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8);

    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
        if (callId >= 0) {
            Incoming in = pendingIncoming.get(callId);
            if (in != null) {
                in.call = this;
                role = 1;
                provider = in.provider;
                inviteSt = in.st;
                inviteRequest = in.event.getRequest();
                dialog = in.st.getDialog();
                sipCallId = in.sipCallId();
                remoteUri = ((FromHeader) inviteRequest.getHeader(FromHeader.NAME)).getAddress().toString();
                localUri = ((ToHeader) inviteRequest.getHeader(ToHeader.NAME)).getAddress().toString();
                state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
                lastRx = SipEngine.rxData(inviteRequest, null);
                Endpoint.instance().calls.put(callId, this);
            }
        }
    }

    public Call(Account account) { this(account, -1); }

    public int getId() { return id; }

    String sipCallId() { return sipCallId; }

    boolean owns(Dialog d) { return dialog != null && dialog == d; }

    public synchronized boolean isActive() {
        return id >= 0 && state != pjsip_inv_state.PJSIP_INV_STATE_NULL && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public synchronized boolean hasMedia() { return mediaStatus == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE || mediaStatus == pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD || mediaStatus == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD; }

    /**
     * Only the id, role, account, URIs, Call-ID, state, last status and media status are filled.
     * Fields that pjsua2 fills, such as the connect duration, are left at CallInfo's defaults.
     */
    public synchronized CallInfo getInfo() {
        CallInfo info = new CallInfo();
        info.id = id;
        info.role = role;
        info.accId = account.getId();
        info.localUri = localUri;
        info.remoteUri = remoteUri;
        info.callIdString = sipCallId == null ? "" : sipCallId;
        info.state = state;
        info.stateText = stateText(state);
        info.lastStatusCode = lastStatusCode;
        info.lastReason = lastReason;
        info.mediaStatus = mediaStatus;
        return info;
    }

    private static String stateText(int s) {
        switch (s) {
            case 1: return "CALLING";
            case 2: return "INCOMING";
            case 3: return "EARLY";
            case 4: return "CONNECTING";
            case 5: return "CONFIRMED";
            case 6: return "DISCONNCTD";
            default: return "NULL";
        }
    }

    /** The conference port of this call's audio (no samples flow through the null device). */
    public AudioMedia getAudioMedia(int medIdx) {
        // The medIdx argument is never read. Whatever index is passed, the port returned is 1 +
        // the call id (call 3 gives port 4), and disconnected later removes that same port from
        // the bridge. pjsua2 instead picks the audio stream by index, and -1 means the first one.
        if (!hasMedia()) throw new IllegalStateException("pjsua2: call has no active audio media");
        return new AudioMedia(1 + id);
    }

    /**
     * The audio stream's counters. The null device gives one 20 ms frame (160 bytes) per period, counted as sent
     * while the media is up (no RTP leaves the stand-in); nothing is received, nothing lost, no RTCP round trip.
     */
    public synchronized StreamStat getStreamStat(int medIdx) {
        if (!hasMedia()) throw new IllegalStateException("pjsua2: call has no active audio media");
        StreamStat stat = new StreamStat();
        // These counts come from wall-clock time since the first media callback, not from packets
        // actually sent. For example, 3000 ms after mediaSince gives 150 packets and 24000 bytes.
        // mediaSince is set only once, so the count keeps rising through hold. pjsua2 reports
        // measured RTCP counters instead.
        long frames = (System.currentTimeMillis() - mediaSince) / 20;
        stat.rtcp.txStat.pkt = frames;
        stat.rtcp.txStat.bytes = frames * 160;
        return stat;
    }

    /** The codec negotiated: the first offered codec that the far end's SDP lists. */
    public synchronized StreamInfo getStreamInfo(int medIdx) {
        if (!hasMedia()) throw new IllegalStateException("pjsua2: call has no active audio media");
        byte[] remote = role == 0 ? answerSdp : inviteRequest == null ? null : inviteRequest.getRawContent();
        // The codec is read from the raw SDP text, not from a negotiated stream. For example, a
        // remote "m=audio 5000 RTP/AVP 8 0 101" leaves "8 0 101". If the offered list starts with
        // "0 PCMU/8000", PCMU is picked even though the far end listed 8 first. With no SDP held,
        // the list is empty and the fallback below applies.
        String mLine = remote == null ? "" : new String(remote).replaceAll("(?s).*m=audio \\d+ [A-Z/]+ ([0-9 ]*).*", "$1");
        java.util.List<String> theirs = java.util.Arrays.asList(mLine.trim().split(" "));
        java.util.List<String> ours = Endpoint.instance().offeredCodecs();
        String codec = ours.stream().filter(c -> theirs.contains(c.substring(0, c.indexOf(' ')))).findFirst()
                .orElse(ours.isEmpty() ? "0 PCMU/8000" : ours.get(0));
        String[] parts = codec.substring(codec.indexOf(' ') + 1).split("/");
        StreamInfo info = new StreamInfo();
        info.rxPt = info.txPt = Long.parseLong(codec.substring(0, codec.indexOf(' ')));
        info.codecName = parts[0];
        info.codecClockRate = Long.parseLong(parts[1]);
        info.codecParam.info.clockRate = info.codecClockRate;
        info.codecParam.info.channelCnt = parts.length > 2 ? Long.parseLong(parts[2]) : 1;
        info.codecParam.info.frameLen = 20;
        return info;
    }

    private SipEngine engine() { return Endpoint.instance().engine(); }

    /**
     * The SDP only advertises numbers: port 4000 + 2 × call id and session id 1000 + call id (call
     * 2 offers port 4008 and o= id 1002). Nothing in this class opens an RTP socket for that port,
     * whereas pjsua binds real RTP ports. The version after the session id rises on every offer
     * built.
     */
    private String sdp(SipEngine.Transport t) {
        String ip = t.host.contains(":") ? "IP6 " + t.host : "IP4 " + t.host;
        String direction = localHold ? "sendonly" : "sendrecv";
        StringBuilder pts = new StringBuilder();
        StringBuilder maps = new StringBuilder();
        for (String codec : Endpoint.instance().offeredCodecs()) {
            String pt = codec.substring(0, codec.indexOf(' '));
            pts.append(pt).append(' ');
            maps.append("a=rtpmap:").append(pt).append(' ').append(codec.substring(codec.indexOf(' ') + 1)).append("\r\n");
        }
        return "v=0\r\no=- " + (1000 + Math.max(id, 0)) + " " + (sdpVersion++) + " IN " + ip + "\r\ns=pjsua2\r\nc=IN " + ip
                + "\r\nt=0 0\r\nm=audio " + (4000 + 2 * Math.max(id, 0)) + " RTP/AVP " + pts + "101\r\n" + maps
                + "a=rtpmap:101 telephone-event/8000\r\na=fmtp:101 0-16\r\na=" + direction + "\r\n";
    }

    // ------------------------------------------------------------------ outgoing

    public void makeCall(String dstUri, CallOpParam prm) {
        SipEngine engine = engine();
        // Failures in this class surface as unchecked IllegalArgumentException or
        // IllegalStateException. The pjsua2 Java binding throws a checked java.lang.Exception
        // instead.
        if (!SipEngine.isSipUri(dstUri)) throw new IllegalArgumentException("pjsua2: invalid destination URI " + dstUri);
        synchronized (this) {
            if (id >= 0) throw new IllegalStateException("pjsua2: call already in use");
            id = engine.newCallId();
            role = 0;
            remoteUri = dstUri;
            localUri = account.config().idUri;
            Endpoint.instance().calls.put(id, this);
            try {
                SipEngine.Transport t = account.transport();
                provider = t.provider;
                CallIdHeader cid = t.provider.getNewCallId();
                sipCallId = cid.getCallId();
                String target = dstUri.trim();
                Request r = engine.newRequest(t, Request.INVITE, target, localUri, target, cid, 1, localTag, account.routes());
                r.addHeader(engine.headerFactory.createContactHeader(engine.address(account.contactHeader(t))));
                if (prm != null) engine.addHeaders(r, prm.txOption.headers);
                engine.setBody(r, "application/sdp", sdp(t));
                inviteRequest = r;
                inviteTx = t.provider.getNewClientTransaction(r);
                dialog = inviteTx.getDialog();
                state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
            } catch (Exception e) {
                Endpoint.instance().calls.remove(id);
                id = -1;
                throw new IllegalStateException("pjsua2: cannot make call: " + e.getMessage(), e);
            }
        }
        fireState();
        try {
            engine.send(inviteTx, new SipEngine.ResponseHandler() {
                @Override public void onResponse(Response response, ClientTransaction tx) { inviteAnswered(response, tx); }
                @Override public void onTimeout() { disconnected(408, "Request Timeout"); }
            });
        } catch (Exception e) {
            disconnected(503, "Service Unavailable");
        }
    }

    private void inviteAnswered(Response response, ClientTransaction tx) {
        int code = response.getStatusCode();
        boolean fire = false;
        boolean media = false;
        synchronized (this) {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) return;
            if (tx != inviteTx) { inviteTx = tx; if (tx.getDialog() != null) dialog = tx.getDialog(); }
            lastStatusCode = code;
            lastReason = response.getReasonPhrase();
            lastRx = SipEngine.rxData(response, null);
            if (code < 200) {
                if (code > 100 && state < pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                    provisionalSeen = true;
                    if (cancelPending) { sendCancel(); return; }
                    if (state != pjsip_inv_state.PJSIP_INV_STATE_EARLY) { state = pjsip_inv_state.PJSIP_INV_STATE_EARLY; fire = true; }
                }
            } else if (code < 300) {
                try {
                    Dialog d = tx.getDialog();
                    if (d != null) dialog = d;
                    CSeqHeader cs = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
                    dialog.sendAck(dialog.createAck(cs.getSeqNumber()));
                } catch (Exception e) {
                    engine().log(1, "ACK failed: " + e.getMessage());
                }
                if (cancelPending) { sendBye(); return; }
                state = pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
                mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE;
                answerSdp = response.getRawContent();
                fire = true;
                media = true;
            }
        }
        if (code >= 300) { disconnected(code, response.getReasonPhrase()); return; }
        if (fire) fireState();
        if (media) fireMedia();
    }

    // ------------------------------------------------------------------ incoming

    public void answer(CallOpParam prm) {
        int code = prm == null || prm.statusCode == 0 ? 200 : prm.statusCode;
        boolean fire = false;
        boolean media = false;
        synchronized (this) {
            if (role != 1 || inviteSt == null) throw new IllegalStateException("pjsua2: not an incoming call");
            if (state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING && state != pjsip_inv_state.PJSIP_INV_STATE_EARLY)
                throw new IllegalStateException("pjsua2: call already answered");
            SipEngine engine = engine();
            try {
                Response r = engine.messageFactory.createResponse(code, inviteRequest);
                ((ToHeader) r.getHeader(ToHeader.NAME)).setTag(localTag);
                SipEngine.Transport t = engine.transportOf(provider);
                if (t != null && code < 300) r.addHeader(engine.headerFactory.createContactHeader(engine.address(account.contactHeader(t))));
                if (prm != null) engine.addHeaders(r, prm.txOption.headers);
                if (code / 100 == 2 && t != null) engine.setBody(r, "application/sdp", sdp(t));
                if (prm != null && prm.reason != null && !prm.reason.isEmpty()) r.setReasonPhrase(prm.reason);
                inviteSt.sendResponse(r);
                if (inviteSt.getDialog() != null) dialog = inviteSt.getDialog();
            } catch (Exception e) {
                throw new IllegalStateException("pjsua2: cannot answer: " + e.getMessage(), e);
            }
            lastStatusCode = code;
            if (code < 200) {
                if (state != pjsip_inv_state.PJSIP_INV_STATE_EARLY) { state = pjsip_inv_state.PJSIP_INV_STATE_EARLY; fire = true; }
            } else if (code < 300) {
                state = pjsip_inv_state.PJSIP_INV_STATE_CONNECTING;
                mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE;
                fire = true;
                media = true;
                pendingIncoming.remove(id);
            }
        }
        if (code >= 300) { disconnected(code, prm == null ? "" : prm.reason); return; }
        if (fire) fireState();
        if (media) fireMedia();
    }

    void onAck() {
        synchronized (this) {
            if (state != pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) return;
            state = pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
        }
        fireState();
    }

    void onRemoteCancel() {
        synchronized (this) {
            if (state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING && state != pjsip_inv_state.PJSIP_INV_STATE_EARLY) return;
            try {
                Response r = engine().messageFactory.createResponse(487, inviteRequest);
                ((ToHeader) r.getHeader(ToHeader.NAME)).setTag(localTag);
                inviteSt.sendResponse(r);
            } catch (Exception ignored) { }
        }
        disconnected(487, "Request Terminated");
    }

    void onRemoteBye(Request bye) {
        lastRx = SipEngine.rxData(bye, null);
        ReasonHeader reason = (ReasonHeader) bye.getHeader(ReasonHeader.NAME);
        disconnected(200, reason == null ? "Normal call clearing" : reason.getText());
    }

    // ------------------------------------------------------------------ ending

    public void hangup(CallOpParam prm) {
        int code = prm == null || prm.statusCode == 0 ? 0 : prm.statusCode;
        synchronized (this) {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                throw new IllegalStateException("pjsua2: call is not active");
            }
            if (role == 1 && (state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING || state == pjsip_inv_state.PJSIP_INV_STATE_EARLY)) {
                int reject = code >= 300 ? code : 603;
                try {
                    Response r = engine().messageFactory.createResponse(reject, inviteRequest);
                    ((ToHeader) r.getHeader(ToHeader.NAME)).setTag(localTag);
                    inviteSt.sendResponse(r);
                } catch (Exception e) {
                    engine().log(2, "Reject failed: " + e.getMessage());
                }
                code = reject;
            } else if (role == 0 && state < pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
                if (provisionalSeen) sendCancel(); else cancelPending = true;
                code = 487;
            } else {
                sendBye();
                code = 200;
            }
        }
        disconnected(code, code == 200 ? "Normal call clearing" : "");
    }

    private void sendCancel() {
        try {
            Request cancel = inviteTx.createCancel();
            provider.getNewClientTransaction(cancel).sendRequest();
        } catch (Exception e) {
            engine().log(2, "CANCEL failed: " + e.getMessage());
        }
    }

    private void sendBye() {
        try {
            Request bye = dialog.createRequest(Request.BYE);
            engine().sendInDialog(provider, dialog, bye, (response, tx) -> { });
        } catch (Exception e) {
            engine().log(2, "BYE failed: " + e.getMessage());
        }
    }

    void terminate(int code, String reason) {
        try {
            if (isActive()) {
                CallOpParam p = new CallOpParam();
                p.statusCode = code;
                hangup(p);
            }
        } catch (RuntimeException ignored) { }
    }

    private void disconnected(int code, String reason) {
        synchronized (this) {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) return;
            state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
            mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
            lastStatusCode = code;
            lastReason = reason == null ? "" : reason;
            if (id >= 0) pendingIncoming.remove(id);
            Endpoint.bridge().removePort(1 + id);
        }
        fireState();
        Endpoint ep = Endpoint.instance();
        if (id >= 0) ep.calls.remove(id, this);
    }

    // ------------------------------------------------------------------ hold / re-INVITE

    public void setHold(CallOpParam prm) {
        synchronized (this) { requireConfirmed(); localHold = true; }
        sendReinvite(prm, pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD);
    }

    public void reinvite(CallOpParam prm) {
        synchronized (this) {
            requireConfirmed();
            if (prm != null && (prm.opt.flag & pjsua_call_flag.PJSUA_CALL_UNHOLD) != 0) localHold = false;
        }
        sendReinvite(prm, localHold ? pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD : pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
    }

    public void update(CallOpParam prm) { reinvite(prm); }

    private void requireConfirmed() {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) throw new IllegalStateException("pjsua2: call is not confirmed");
    }

    private void sendReinvite(CallOpParam prm, int statusAfter) {
        SipEngine engine = engine();
        try {
            Request r;
            synchronized (this) {
                r = dialog.createRequest(Request.INVITE);
                SipEngine.Transport t = engine.transportOf(provider);
                r.addHeader(engine.headerFactory.createContactHeader(engine.address(account.contactHeader(t))));
                if (prm != null) engine.addHeaders(r, prm.txOption.headers);
                engine.setBody(r, "application/sdp", sdp(t));
            }
            engine.sendInDialog(provider, dialog, r, (response, tx) -> {
                int code = response.getStatusCode();
                if (code < 200) return;
                if (code < 300) {
                    try {
                        CSeqHeader cs = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
                        dialog.sendAck(dialog.createAck(cs.getSeqNumber()));
                    } catch (Exception e) {
                        engine.log(1, "ACK failed: " + e.getMessage());
                    }
                    synchronized (this) { mediaStatus = statusAfter; }
                    fireMedia();
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("pjsua2: re-INVITE failed: " + e.getMessage(), e);
        }
    }

    void onRemoteReinvite(SipProvider provider, RequestEvent event, ServerTransaction st) {
        SipEngine engine = engine();
        String offer = SipEngine.body(event.getRequest());
        OnCallRxReinviteParam p = new OnCallRxReinviteParam();
        p.offer = offer;
        p.rdata = SipEngine.rxData(event.getRequest(), null);
        p.statusCode = 200;
        onCallRxReinvite(p);
        try {
            Response r = engine.messageFactory.createResponse(p.statusCode == 0 ? 200 : p.statusCode, event.getRequest());
            SipEngine.Transport t = engine.transportOf(provider);
            r.addHeader(engine.headerFactory.createContactHeader(engine.address(account.contactHeader(t))));
            if (r.getStatusCode() / 100 == 2) engine.setBody(r, "application/sdp", sdp(t));
            st.sendResponse(r);
        } catch (Exception e) {
            engine.log(1, "re-INVITE answer failed: " + e.getMessage());
            return;
        }
        boolean remoteHold = offer.contains("a=sendonly") || offer.contains("a=inactive");
        synchronized (this) {
            mediaStatus = remoteHold ? pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD
                    : localHold ? pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD : pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE;
        }
        fireMedia();
    }

    void refreshAfterIpChange() {
        if (getInfo().state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            try { reinvite(new CallOpParam()); } catch (RuntimeException ignored) { }
        }
    }

    // ------------------------------------------------------------------ DTMF

    /** Sends the digits as SIP INFO (application/dtmf-relay), one request a digit. */
    public void dialDtmf(String digits) {
        CallSendDtmfParam p = new CallSendDtmfParam();
        p.digits = digits;
        sendDtmf(p);
    }

    public void sendDtmf(CallSendDtmfParam prm) {
        synchronized (this) { requireConfirmed(); }
        SipEngine engine = engine();
        // The method field of the parameter is never read, so every digit goes out as its own SIP
        // INFO. pjsua2 sends RFC 2833 telephone events unless the parameter asks for SIP INFO.
        for (char c : prm.digits.toCharArray()) {
            if ("0123456789*#ABCDabcd".indexOf(c) < 0) throw new IllegalArgumentException("pjsua2: invalid DTMF digit " + c);
            try {
                Request r = dialog.createRequest(Request.INFO);
                engine.setBody(r, "application/dtmf-relay", "Signal=" + Character.toUpperCase(c) + "\r\nDuration=" + prm.duration + "\r\n");
                engine.sendInDialog(provider, dialog, r, (response, tx) -> { });
            } catch (Exception e) {
                throw new IllegalStateException("pjsua2: DTMF failed: " + e.getMessage(), e);
            }
        }
    }

    void onInfo(Request info) {
        String body = SipEngine.body(info);
        String digit = null;
        long duration = 160;
        for (String line : body.split("\r?\n")) {
            String[] kv = line.split("=", 2);
            if (kv.length != 2) continue;
            if (kv[0].trim().equalsIgnoreCase("Signal")) digit = kv[1].trim();
            if (kv[0].trim().equalsIgnoreCase("Duration")) try { duration = Long.parseLong(kv[1].trim()); } catch (NumberFormatException ignored) { }
        }
        if (digit == null || digit.isEmpty()) return;
        OnDtmfDigitParam p = new OnDtmfDigitParam();
        p.method = 1;
        p.digit = digit;
        p.duration = duration;
        onDtmfDigit(p);
    }

    // ------------------------------------------------------------------ transfer

    /** Blind transfer: REFER with Refer-To the destination; progress arrives in onCallTransferStatus. */
    public void xfer(String dest, CallOpParam prm) {
        sendRefer("<" + dest.trim().replaceAll("^<|>$", "") + ">", prm);
    }

    /** Attended transfer: REFER with Refer-To the other call's party and a Replaces naming that call's dialog. */
    public void xferReplaces(Call destCall, CallOpParam prm) {
        Dialog d = destCall.dialog;
        if (d == null) throw new IllegalStateException("pjsua2: destination call has no dialog");
        String target = d.getRemoteParty().getURI().toString();
        String replaces = d.getCallId().getCallId() + ";to-tag=" + d.getRemoteTag() + ";from-tag=" + d.getLocalTag();
        String escaped = replaces.replace("@", "%40").replace(";", "%3B").replace("=", "%3D");
        sendRefer("<" + target + "?Replaces=" + escaped + ">", prm);
    }

    private void sendRefer(String referTo, CallOpParam prm) {
        synchronized (this) { requireConfirmed(); }
        SipEngine engine = engine();
        try {
            Request r = dialog.createRequest(Request.REFER);
            r.addHeader(engine.headerFactory.createHeader("Refer-To", referTo));
            if (prm != null) engine.addHeaders(r, prm.txOption.headers);
            engine.sendInDialog(provider, dialog, r, (response, tx) -> {
                int code = response.getStatusCode();
                if (code < 200) return;
                transferStatus(code, response.getReasonPhrase(), code >= 300);
            });
        } catch (Exception e) {
            throw new IllegalStateException("pjsua2: REFER failed: " + e.getMessage(), e);
        }
    }

    void onNotify(Request notify) {
        String body = SipEngine.body(notify).trim();
        if (!body.startsWith("SIP/2.0")) return;
        String[] parts = body.split("\\s+", 3);
        int code;
        try { code = Integer.parseInt(parts[1]); } catch (RuntimeException e) { return; }
        String reason = parts.length > 2 ? parts[2].split("\r?\n")[0] : "";
        Header ss = notify.getHeader("Subscription-State");
        boolean terminated = ss != null && ss.toString().toLowerCase().contains("terminated");
        transferStatus(code, reason, terminated);
    }

    private void transferStatus(int code, String reason, boolean finalNotify) {
        OnCallTransferStatusParam p = new OnCallTransferStatusParam();
        p.statusCode = code;
        p.reason = reason == null ? "" : reason;
        p.finalNotify = finalNotify;
        p.cont = true;
        onCallTransferStatus(p);
    }

    void onRefer(SipProvider provider, RequestEvent event, ServerTransaction st) {
        SipEngine engine = engine();
        Header referTo = event.getRequest().getHeader("Refer-To");
        if (referTo == null) { engine.respond(provider, event, st, 400); return; }
        String value = referTo.toString();
        value = value.substring(value.indexOf(':') + 1).trim();
        OnCallTransferRequestParam p = new OnCallTransferRequestParam();
        p.dstUri = value;
        p.statusCode = 202;
        onCallTransferRequest(p);
        int code = p.statusCode == 0 ? 202 : p.statusCode;
        engine.respond(provider, event, st, code);
        if (code / 100 != 2) return;
        String dst = value.replaceAll("^<|>$", "");
        int q = dst.indexOf('?');
        if (q >= 0) dst = dst.substring(0, q);
        int sipfrag = 100;
        if (p.newCall != null && p.newCall != this && p.newCall.id < 0) {
            try { p.newCall.makeCall(dst, new CallOpParam()); } catch (RuntimeException e) { sipfrag = 503; }
        } else {
            sipfrag = 200;
        }
        notifyTransfer(sipfrag);
    }

    private void notifyTransfer(int sipfrag) {
        SipEngine engine = engine();
        try {
            Request n = dialog.createRequest(Request.NOTIFY);
            n.addHeader(engine.headerFactory.createEventHeader("refer"));
            n.addHeader(engine.headerFactory.createSubscriptionStateHeader(sipfrag >= 200 ? "terminated;reason=noresource" : "active;expires=60"));
            engine.setBody(n, "message/sipfrag", "SIP/2.0 " + sipfrag + (sipfrag == 200 ? " OK" : sipfrag == 100 ? " Trying" : " Service Unavailable"));
            engine.sendInDialog(provider, dialog, n, (response, tx) -> { });
        } catch (Exception e) {
            engine.log(2, "NOTIFY failed: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ messages

    public void sendInstantMessage(SendInstantMessageParam prm) {
        synchronized (this) { if (dialog == null) throw new IllegalStateException("pjsua2: call has no dialog"); }
        SipEngine engine = engine();
        try {
            Request r = dialog.createRequest(Request.MESSAGE);
            engine.setBody(r, prm.contentType, prm.content);
            engine.sendInDialog(provider, dialog, r, (response, tx) -> { });
        } catch (Exception e) {
            throw new IllegalStateException("pjsua2: MESSAGE failed: " + e.getMessage(), e);
        }
    }

    void onMessage(Request message) {
        OnInstantMessageParam p = new OnInstantMessageParam();
        p.fromUri = ((FromHeader) message.getHeader(FromHeader.NAME)).getAddress().toString();
        p.toUri = message.getRequestURI().toString();
        p.contentType = SipEngine.contentType(message);
        p.msgBody = SipEngine.body(message);
        p.rdata = SipEngine.rxData(message, null);
        onInstantMessage(p);
    }

    // ------------------------------------------------------------------ callbacks

    private void fireState() {
        OnCallStateParam p = new OnCallStateParam();
        p.e.body.rxMsg.rdata = lastRx;
        try { onCallState(p); } catch (RuntimeException e) { Endpoint.instance().engine().log(1, "onCallState failed: " + e); }
    }

    private void fireMedia() {
        synchronized (this) { if (mediaSince == 0) mediaSince = System.currentTimeMillis(); }
        try { onCallMediaState(new OnCallMediaStateParam()); } catch (RuntimeException e) { Endpoint.instance().engine().log(1, "onCallMediaState failed: " + e); }
    }

    @Override
    public void delete() {
        if (id >= 0) {
            Endpoint.instance().calls.remove(id, this);
            pendingIncoming.remove(id);
        }
    }

    public void onCallState(OnCallStateParam prm) {}
    public void onCallMediaState(OnCallMediaStateParam prm) {}
    public void onDtmfDigit(OnDtmfDigitParam prm) {}
    public void onCallTransferRequest(OnCallTransferRequestParam prm) {}
    public void onCallTransferStatus(OnCallTransferStatusParam prm) {}
    public void onInstantMessage(OnInstantMessageParam prm) {}
    public void onCallRxReinvite(OnCallRxReinviteParam prm) {}
}
