// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code written from the calls the SDK makes; REGISTER, MESSAGE and out-of-dialog requests go
// through the JAIN-SIP stack (see SipEngine).
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import javax.sip.ClientTransaction;
import javax.sip.address.Address;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.FromHeader;
import javax.sip.message.Request;
import javax.sip.message.Response;

/** A SIP account: registration with the registrar, incoming calls and messages for its identity. */
public class Account extends SwigObject {
    private int id = -1;
    private AccountConfig config;
    private CallIdHeader registerCallId;
    private long registerCseq = 1;
    private long outOfDialogCseq = 1;
    private final String tag = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 10);
    private volatile boolean regActive;
    private volatile int regStatus;
    private volatile String regStatusText = "";
    private volatile long regExpires;
    private ScheduledFuture<?> refresh;

    public void create(AccountConfig cfg) { create(cfg, false); }

    /**
     * The makeDefault argument is ignored in this stub, while pjsua2 makes the new account the
     * default one for outgoing requests.
     */
    public void create(AccountConfig cfg, boolean makeDefault) {
        Endpoint ep = Endpoint.instance();
        SipEngine engine = ep.engine();
        if (id >= 0) throw new IllegalStateException("pjsua2: account already created");
        if (!SipEngine.isSipUri(cfg.idUri)) throw new IllegalArgumentException("pjsua2: invalid idUri " + cfg.idUri);
        config = cfg;
        id = engine.newAccountId();
        ep.accounts.put(id, this);
        if (cfg.regConfig.registrarUri != null && !cfg.regConfig.registrarUri.isEmpty() && cfg.regConfig.registerOnAdd) {
            setRegistration(true);
        }
    }

    public void modify(AccountConfig cfg) {
        if (id < 0) throw new IllegalStateException("pjsua2: account not created");
        config = cfg;
        if (!cfg.regConfig.disableRegOnModify && cfg.regConfig.registrarUri != null && !cfg.regConfig.registrarUri.isEmpty()) {
            setRegistration(true);
        }
    }

    public boolean isValid() { return id >= 0; }

    public int getId() { return id; }

    AccountConfig config() { return config; }

    boolean isRegistrationActive() { return regActive; }

    /**
     * For an account that was never created, or was deleted, this stub returns an info with id -1
     * and an empty uri, while pjsua2 throws because the account id is invalid.
     */
    public AccountInfo getInfo() {
        AccountInfo info = new AccountInfo();
        info.id = id;
        info.uri = config == null ? "" : config.idUri;
        info.regIsConfigured = config != null && !config.regConfig.registrarUri.isEmpty();
        info.regIsActive = regActive;
        info.regExpiresSec = regExpires;
        info.regStatus = regStatus;
        info.regStatusText = regStatusText;
        return info;
    }

    boolean matchesIdentity(String uri) {
        if (config == null) return false;
        String mine = SipEngine.user(config.idUri);
        return !mine.isEmpty() && mine.equals(SipEngine.user(uri));
    }

    AuthCredInfo credentialFor(String realm) {
        if (config == null) return null;
        for (AuthCredInfo c : config.sipConfig.authCreds) {
            if ("*".equals(c.realm) || c.realm.equalsIgnoreCase(realm)) return c;
        }
        return null;
    }

    SipEngine.Transport transport() {
        String target = config.sipConfig.proxies.isEmpty() ? config.regConfig.registrarUri : config.sipConfig.proxies.get(0);
        return Endpoint.instance().engine().transportFor(config.sipConfig.transportId, target);
    }

    List<String> routes() { return new ArrayList<>(config.sipConfig.proxies); }

    String contactHeader(SipEngine.Transport t) {
        if (config.sipConfig.contactForced != null && !config.sipConfig.contactForced.isEmpty()) return config.sipConfig.contactForced;
        return Endpoint.instance().engine().contact(t, SipEngine.user(config.idUri));
    }

    /** Sends REGISTER (renew) or an un-REGISTER; the outcome comes back in onRegState. */
    public synchronized void setRegistration(boolean renew) {
        if (id < 0) throw new IllegalStateException("pjsua2: account not created");
        cancelRefresh();
        OnRegStartedParam started = new OnRegStartedParam();
        started.renew = renew;
        onRegStarted(started);
        sendRegister(renew ? config.regConfig.timeoutSec : 0, true);
    }

    private void sendRegister(long expires, boolean report) {
        SipEngine engine = Endpoint.instance().engine();
        try {
            SipEngine.Transport t = transport();
            if (registerCallId == null) registerCallId = t.provider.getNewCallId();
            Request r = engine.newRequest(t, Request.REGISTER, config.regConfig.registrarUri, config.idUri, config.idUri,
                    registerCallId, registerCseq++, tag, routes());
            r.addHeader(engine.headerFactory.createContactHeader(engine.address(contactHeader(t))));
            r.addHeader(engine.headerFactory.createExpiresHeader((int) expires));
            engine.send(t.provider, r, new SipEngine.ResponseHandler() {
                @Override
                public void onResponse(Response response, ClientTransaction tx) {
                    if (response.getStatusCode() < 200) return;
                    registered(expires, response.getStatusCode(), response.getReasonPhrase(),
                            SipEngine.rxData(response, null), response, report);
                }

                @Override
                public void onTimeout() {
                    registered(expires, 408, "Request Timeout", new SipRxData(), null, report);
                }
            });
        } catch (Exception e) {
            registered(expires, 503, e.getMessage() == null ? "Service Unavailable" : e.getMessage(), new SipRxData(), null, report);
        }
    }

    private synchronized void registered(long requested, int code, String reason, SipRxData rdata, Response response, boolean report) {
        boolean ok = code / 100 == 2;
        long granted = 0;
        if (ok && requested > 0) {
            granted = requested;
            ExpiresHeader eh = response == null ? null : (ExpiresHeader) response.getHeader(ExpiresHeader.NAME);
            if (eh != null) granted = eh.getExpires();
        }
        regStatus = code;
        regStatusText = reason == null ? "" : reason;
        regActive = ok && requested > 0;
        regExpires = granted;
        if (!report || id < 0) return;
        OnRegStateParam p = new OnRegStateParam();
        p.code = code;
        p.status = ok ? 0 : 171000 + code;
        p.reason = regStatusText;
        p.rdata = rdata;
        p.expiration = granted;
        onRegState(p);
        SipEngine engine = Endpoint.instance().engine;
        if (engine == null || id < 0) return;
        if (regActive && granted > 0) {
            long ms = Math.max(1000, (granted > 10 ? granted - 5 : granted) * 1000);
            refresh = engine.schedule(() -> sendRegister(config.regConfig.timeoutSec, true), ms);
        } else if (!ok && requested > 0 && config.regConfig.retryIntervalSec > 0) {
            refresh = engine.schedule(() -> sendRegister(config.regConfig.timeoutSec, true), config.regConfig.retryIntervalSec * 1000);
        }
    }

    private void cancelRefresh() {
        if (refresh != null) refresh.cancel(false);
        refresh = null;
    }

    /** Sends a request outside any dialog; the final answer comes back in onSendRequest with the token. */
    public void sendOutOfDialogRequest(AccountSendOutOfDialogRequestParam prm) {
        SipEngine engine = Endpoint.instance().engine();
        String token = prm.token;
        try {
            SipEngine.Transport t = transport();
            String target = prm.txOption.targetUri.isEmpty() ? config.regConfig.registrarUri : prm.txOption.targetUri;
            Request r = engine.newRequest(t, prm.method, target, config.idUri, target, t.provider.getNewCallId(),
                    outOfDialogCseq++, tag, routes());
            r.addHeader(engine.headerFactory.createContactHeader(engine.address(contactHeader(t))));
            engine.addHeaders(r, prm.txOption.headers);
            engine.setBody(r, prm.txOption.contentType, prm.txOption.msgBody);
            engine.send(t.provider, r, new SipEngine.ResponseHandler() {
                @Override
                public void onResponse(Response response, ClientTransaction tx) {
                    if (response.getStatusCode() < 200) return;
                    requestDone(token, prm.method, response.getStatusCode(), response.getReasonPhrase());
                }

                @Override
                public void onTimeout() { requestDone(token, prm.method, 408, "Request Timeout"); }
            });
        } catch (Exception e) {
            throw new IllegalStateException("pjsua2: cannot send " + prm.method + ": " + e.getMessage(), e);
        }
    }

    private void requestDone(String token, String method, int code, String reason) {
        OnSendRequestParam p = new OnSendRequestParam();
        p.token = token;
        p.e.type = 2;
        p.e.body.tsxState.tsx.method = method;
        p.e.body.tsxState.tsx.statusCode = code;
        p.e.body.tsxState.tsx.statusText = reason == null ? "" : reason;
        onSendRequest(p);
    }

    void incomingCall(int callId, Request request) {
        OnIncomingCallParam p = new OnIncomingCallParam();
        p.callId = callId;
        p.rdata = SipEngine.rxData(request, null);
        onIncomingCall(p);
    }

    void incomingMessage(Request request) {
        OnInstantMessageParam p = new OnInstantMessageParam();
        p.fromUri = ((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().toString();
        p.toUri = request.getRequestURI().toString();
        p.contentType = SipEngine.contentType(request);
        p.msgBody = SipEngine.body(request);
        p.rdata = SipEngine.rxData(request, null);
        onInstantMessage(p);
    }

    void shutdown() {
        cancelRefresh();
        if (regActive && Endpoint.instance().engine != null) sendRegister(0, false);
        regActive = false;
    }

    @Override
    public void delete() {
        if (id < 0) return;
        shutdown();
        Endpoint.instance().accounts.remove(id);
        id = -1;
    }

    // Callbacks, overridden by the application.
    public void onRegStarted(OnRegStartedParam prm) {}
    public void onRegState(OnRegStateParam prm) {}
    public void onIncomingCall(OnIncomingCallParam prm) {}
    public void onInstantMessage(OnInstantMessageParam prm) {}
    public void onSendRequest(OnSendRequestParam prm) {}
}
