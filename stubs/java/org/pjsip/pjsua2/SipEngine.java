// Stand-in for the pjsua2 Java binding of the native pjsip stack (not served by any registry):
// own code; this class hands the SIP signalling to the JAIN-SIP stack (javax.sip:jain-sip-ri).
package org.pjsip.pjsua2;

import gov.nist.core.CommonLogger;
import gov.nist.core.StackLogger;
import gov.nist.javax.sip.SipStackExt;
import gov.nist.javax.sip.clientauthutils.AccountManager;
import gov.nist.javax.sip.clientauthutils.AuthenticationHelper;
import gov.nist.javax.sip.clientauthutils.UserCredentials;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.address.URI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.Message;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/** The SIP side of the library on JAIN-SIP: transports, message building and event dispatch. */
final class SipEngine implements SipListener {
    private static final AtomicInteger STACK_COUNTER = new AtomicInteger();

    /** Handles the answers to one client transaction. */
    interface ResponseHandler {
        void onResponse(Response response, ClientTransaction tx);
        default void onTimeout() {}
    }

    static final class Transport {
        final int id;
        final int type;
        final String transport;
        final String host;
        final int port;
        final ListeningPoint listeningPoint;
        final SipProvider provider;

        Transport(int id, int type, String transport, String host, int port, ListeningPoint lp, SipProvider provider) {
            this.id = id; this.type = type; this.transport = transport; this.host = host; this.port = port;
            this.listeningPoint = lp; this.provider = provider;
        }
    }

    final Endpoint endpoint;
    final String userAgent;
    final SipStack stack;
    final AddressFactory addressFactory;
    final HeaderFactory headerFactory;
    final MessageFactory messageFactory;
    final ScheduledExecutorService timer;
    private final LogWriter logWriter;
    private final int logLevel;
    private final Map<Integer, Transport> transports = new ConcurrentHashMap<>();
    private final Map<Integer, TransportConfig> transportConfigs = new ConcurrentHashMap<>();
    private final AtomicInteger nextTransportId = new AtomicInteger();
    private final AtomicInteger nextCallId = new AtomicInteger();
    private final AtomicInteger nextAccountId = new AtomicInteger();
    private final AuthenticationHelper authHelper;

    SipEngine(Endpoint endpoint, String userAgent, LogWriter logWriter, int logLevel) {
        this.endpoint = endpoint;
        this.userAgent = userAgent == null || userAgent.isEmpty() ? "pjsua2" : userAgent;
        this.logWriter = logWriter;
        this.logLevel = logLevel;
        // JAIN-SIP logs through log4j unless it is handed a logger: route its lines to the log writer.
        CommonLogger.useLegacyLogger = true;
        CommonLogger.legacyLogger = new EngineLogger();
        try {
            SipFactory factory = SipFactory.getInstance();
            factory.setPathName("gov.nist");
            Properties props = new Properties();
            props.setProperty("javax.sip.STACK_NAME", "pjsua2-" + STACK_COUNTER.incrementAndGet());
            props.setProperty("gov.nist.javax.sip.STACK_LOGGER", EngineLogger.class.getName());
            props.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0");
            // One thread takes the messages in, so a call's callbacks come in the order its messages arrived.
            props.setProperty("gov.nist.javax.sip.THREAD_POOL_SIZE", "1");
            props.setProperty("gov.nist.javax.sip.CACHE_CLIENT_CONNECTIONS", "true");
            stack = factory.createSipStack(props);
            addressFactory = factory.createAddressFactory();
            headerFactory = factory.createHeaderFactory();
            messageFactory = factory.createMessageFactory();
            authHelper = ((SipStackExt) stack).getAuthenticationHelper(new Credentials(), headerFactory);
            stack.start();
        } catch (Exception e) {
            throw new IllegalStateException("pjsua2: cannot start SIP stack: " + e.getMessage(), e);
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "pjsua2-timer");
            t.setDaemon(true);
            return t;
        });
    }

    void log(int level, String msg) {
        LogWriter w = logWriter;
        // Only level, message and thread name are filled in, so threadId stays 0; an exception
        // thrown by the writer is swallowed.
        if (w == null || level > logLevel) return;
        LogEntry entry = new LogEntry();
        entry.level = level;
        entry.msg = msg;
        entry.threadName = Thread.currentThread().getName();
        try { w.write(entry); } catch (RuntimeException ignored) { }
    }

    // ---------------------------------------------------------------- transports

    static String transportName(int type) {
        switch (type & 0x7f) {
            case pjsip_transport_type_e.PJSIP_TRANSPORT_TCP: return ListeningPoint.TCP;
            case pjsip_transport_type_e.PJSIP_TRANSPORT_TLS: return ListeningPoint.TLS;
            default: return ListeningPoint.UDP;
        }
    }

    synchronized int createTransport(int type, TransportConfig cfg) {
        int id = nextTransportId.getAndIncrement();
        open(id, type, cfg);
        transportConfigs.put(id, cfg);
        return id;
    }

    private void open(int id, int type, TransportConfig cfg) {
        String name = transportName(type);
        boolean v6 = (type & pjsip_transport_type_e.PJSIP_TRANSPORT_IPV6) != 0;
        // With no bound address this listens on the loopback address only, where pjsua binds to
        // all interfaces, so the transport cannot be reached from other hosts.
        String host = cfg.boundAddress != null && !cfg.boundAddress.isEmpty()
                ? cfg.boundAddress : (v6 ? "::1" : "127.0.0.1");
        try {
            int port = (int) cfg.port;
            if (port == 0) port = freePort(name, host);
            ListeningPoint lp = stack.createListeningPoint(host, port, name);
            SipProvider provider = stack.createSipProvider(lp);
            provider.addSipListener(this);
            transports.put(id, new Transport(id, type, name, host, port, lp, provider));
            log(4, "Transport " + id + " " + name + " on " + host + ":" + port);
        } catch (Exception e) {
            throw new IllegalStateException("pjsua2: cannot create " + name + " transport: " + e.getMessage(), e);
        }
        endpoint.transportStateChanged(type, 1);
    }

    private static int freePort(String transport, String host) throws Exception {
        InetAddress address = InetAddress.getByName(host);
        if (ListeningPoint.UDP.equals(transport)) {
            try (DatagramSocket s = new DatagramSocket(0, address)) { return s.getLocalPort(); }
        }
        try (ServerSocket s = new ServerSocket(0, 1, address)) { return s.getLocalPort(); }
    }

    synchronized void closeTransport(int id) {
        Transport t = transports.remove(id);
        transportConfigs.remove(id);
        if (t == null) return;
        release(t);
        endpoint.transportStateChanged(t.type, 3);
    }

    private void release(Transport t) {
        try {
            t.provider.removeSipListener(this);
            stack.deleteSipProvider(t.provider);
            stack.deleteListeningPoint(t.listeningPoint);
        } catch (Exception e) {
            log(2, "Transport close failed: " + e.getMessage());
        }
    }

    synchronized void restartTransports() {
        for (Transport t : new ArrayList<>(transports.values())) {
            release(t);
            TransportConfig cfg = transportConfigs.get(t.id);
            TransportConfig same = new TransportConfig();
            same.boundAddress = t.host;
            same.port = t.port;
            open(t.id, t.type, cfg == null ? same : cfg);
        }
    }

    List<Integer> transportIds() {
        List<Integer> ids = new ArrayList<>(transports.keySet());
        Collections.sort(ids);
        return ids;
    }

    /** The transport for a destination: the one named by the URI's transport parameter, else the first. */
    Transport transportFor(int preferredId, String uri) {
        Transport t = preferredId >= 0 ? transports.get(preferredId) : null;
        if (t != null) return t;
        String wanted = ListeningPoint.UDP;
        if (uri != null) {
            String lower = uri.toLowerCase();
            int i = lower.indexOf("transport=");
            if (i >= 0) {
                String rest = lower.substring(i + 10);
                int end = 0;
                while (end < rest.length() && Character.isLetter(rest.charAt(end))) end++;
                wanted = rest.substring(0, end);
            }
        }
        for (int id : transportIds()) {
            Transport c = transports.get(id);
            if (c != null && c.transport.equalsIgnoreCase(wanted)) return c;
        }
        for (int id : transportIds()) {
            Transport c = transports.get(id);
            if (c != null) return c;
        }
        throw new IllegalStateException("pjsua2: no transport");
    }

    Transport transportOf(SipProvider provider) {
        for (Transport t : transports.values()) if (t.provider == provider) return t;
        return null;
    }

    int newCallId() { return nextCallId.getAndIncrement(); }

    int newAccountId() { return nextAccountId.getAndIncrement(); }

    // ---------------------------------------------------------------- messages

    static boolean isSipUri(String uri) {
        if (uri == null) return false;
        String s = uri.trim();
        int lt = s.indexOf('<');
        if (lt >= 0) s = s.substring(lt + 1);
        return s.startsWith("sip:") || s.startsWith("sips:") || s.startsWith("tel:");
    }

    Address address(String uri) throws Exception {
        return addressFactory.createAddress(uri.trim());
    }

    String contact(Transport t, String user) {
        String host = t.host.contains(":") ? "[" + t.host + "]" : t.host;
        return "<sip:" + (user == null || user.isEmpty() ? "" : user + "@") + host + ":" + t.port
                + ";transport=" + t.transport.toLowerCase() + ">";
    }

    static String user(String uri) {
        int start = uri.indexOf("sip:");
        if (start < 0) return "";
        String rest = uri.substring(start + 4);
        int at = rest.indexOf('@');
        return at < 0 ? "" : rest.substring(0, at);
    }

    /** A dialog-creating or out-of-dialog request from the account's identity. */
    Request newRequest(Transport t, String method, String requestUri, String fromUri, String toUri,
                       CallIdHeader callId, long cseq, String fromTag, List<String> routes) throws Exception {
        URI target = addressFactory.createURI(requestUri.trim().replaceAll("^<|>$", ""));
        FromHeader from = headerFactory.createFromHeader(address(fromUri), fromTag);
        ToHeader to = headerFactory.createToHeader(address(toUri), null);
        ViaHeader via = headerFactory.createViaHeader(t.host, t.port, t.transport, null);
        List<ViaHeader> vias = new ArrayList<>();
        vias.add(via);
        MaxForwardsHeader mf = headerFactory.createMaxForwardsHeader(70);
        CSeqHeader cs = headerFactory.createCSeqHeader(cseq, method);
        Request r = messageFactory.createRequest(target, method, callId, cs, from, to, vias, mf);
        if (routes != null) {
            for (String route : routes) {
                if (route == null || route.isEmpty()) continue;
                Address ra = address(route);
                if (ra.getURI() instanceof SipURI) ((SipURI) ra.getURI()).setLrParam();
                r.addHeader(headerFactory.createRouteHeader(ra));
            }
        }
        r.addHeader(headerFactory.createHeader("User-Agent", userAgent));
        return r;
    }

    void addHeaders(Message m, SipHeaderVector headers) throws Exception {
        if (headers == null) return;
        for (SipHeader h : headers) {
            if (h == null || h.hName == null || h.hName.isEmpty()) continue;
            m.addHeader(headerFactory.createHeader(h.hName, h.hValue));
        }
    }

    void setBody(Message m, String contentType, String body) throws Exception {
        if (body == null || body.isEmpty()) return;
        String type = contentType == null || contentType.isEmpty() ? "text/plain" : contentType;
        int slash = type.indexOf('/');
        ContentTypeHeader ct = headerFactory.createContentTypeHeader(
                slash < 0 ? type : type.substring(0, slash), slash < 0 ? "plain" : type.substring(slash + 1));
        m.setContent(body, ct);
    }

    static String body(Message m) {
        byte[] raw = m.getRawContent();
        return raw == null ? "" : new String(raw, java.nio.charset.StandardCharsets.UTF_8);
    }

    static String contentType(Message m) {
        ContentTypeHeader ct = (ContentTypeHeader) m.getHeader(ContentTypeHeader.NAME);
        return ct == null ? "" : ct.getContentType() + "/" + ct.getContentSubType();
    }

    static SipRxData rxData(Message m, String src) {
        SipRxData d = new SipRxData();
        d.wholeMsg = m.toString();
        d.info = m instanceof Request ? ((Request) m).getMethod() : String.valueOf(((Response) m).getStatusCode());
        d.srcAddress = src == null ? "" : src;
        return d;
    }

    void send(SipProvider provider, Request request, ResponseHandler handler) throws Exception {
        ClientTransaction tx = provider.getNewClientTransaction(request);
        tx.setApplicationData(new Pending(handler, 0));
        tx.sendRequest();
    }

    void send(ClientTransaction tx, ResponseHandler handler) throws Exception {
        tx.setApplicationData(new Pending(handler, 0));
        tx.sendRequest();
    }

    void sendInDialog(SipProvider provider, Dialog dialog, Request request, ResponseHandler handler) throws Exception {
        ClientTransaction tx = provider.getNewClientTransaction(request);
        tx.setApplicationData(new Pending(handler, 0));
        dialog.sendRequest(tx);
    }

    void respond(SipProvider provider, RequestEvent event, ServerTransaction st, int code) {
        try {
            Response r = messageFactory.createResponse(code, event.getRequest());
            if (st != null) st.sendResponse(r); else provider.sendResponse(r);
        } catch (Exception e) {
            log(2, "Cannot answer " + event.getRequest().getMethod() + ": " + e.getMessage());
        }
    }

    ScheduledFuture<?> schedule(Runnable r, long delayMs) {
        return timer.schedule(() -> {
            try { r.run(); } catch (RuntimeException e) { log(1, "Timer task failed: " + e); }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    void stop() {
        for (Transport t : transports.values()) release(t);
        transports.clear();
        timer.shutdownNow();
        stack.stop();
    }

    // ---------------------------------------------------------------- events

    private static final class Pending {
        final ResponseHandler handler;
        final int authTries;
        Pending(ResponseHandler handler, int authTries) { this.handler = handler; this.authTries = authTries; }
    }

    /** Credentials for a digest challenge: those of the account that sent the request. */
    private final class Credentials implements AccountManager {
        @Override
        public UserCredentials getCredentials(ClientTransaction tx, String realm) {
            Request r = tx.getRequest();
            String from = ((FromHeader) r.getHeader(FromHeader.NAME)).getAddress().getURI().toString();
            for (Account a : endpoint.accounts.values()) {
                if (a.matchesIdentity(from)) {
                    AuthCredInfo c = a.credentialFor(realm);
                    if (c != null) return new Creds(c.username, c.data, realm);
                }
            }
            // With no account matching the From URI and realm, the retry is built with an empty
            // user name and password.
            return new Creds("", "", realm);
        }
    }

    private static final class Creds implements UserCredentials {
        private final String user, password, domain;
        Creds(String user, String password, String domain) { this.user = user; this.password = password; this.domain = domain; }
        public String getUserName() { return user; }
        public String getPassword() { return password; }
        public String getSipDomain() { return domain; }
    }

    @Override
    public void processResponse(ResponseEvent event) {
        Response response = event.getResponse();
        ClientTransaction tx = event.getClientTransaction();
        if (tx == null) {
            // A retransmitted 2xx to an INVITE: the ACK is sent again.
            Dialog d = event.getDialog();
            CSeqHeader cs = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
            if (d != null && cs != null && Request.INVITE.equals(cs.getMethod()) && response.getStatusCode() / 100 == 2) {
                try { d.sendAck(d.createAck(cs.getSeqNumber())); } catch (Exception ignored) { }
            }
            return;
        }
        Pending pending = (Pending) tx.getApplicationData();
        if (pending == null) return;
        int code = response.getStatusCode();
        // At most two challenges per request are answered; a third 401 or 407, or a failure to
        // build the retry, goes to the handler as the final answer.
        if ((code == 401 || code == 407) && pending.authTries < 2) {
            try {
                SipProvider provider = (SipProvider) event.getSource();
                ClientTransaction retry = authHelper.handleChallenge(response, tx, provider, 5);
                retry.setApplicationData(new Pending(pending.handler, pending.authTries + 1));
                Dialog d = tx.getDialog();
                if (d != null && d.getState() == javax.sip.DialogState.CONFIRMED) d.sendRequest(retry);
                else retry.sendRequest();
                return;
            } catch (Exception e) {
                log(2, "Authentication failed: " + e.getMessage());
            }
        }
        try {
            pending.handler.onResponse(response, tx);
        } catch (RuntimeException e) {
            log(1, "Response handling failed: " + e);
        }
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        if (event.isServerTransaction()) return;
        ClientTransaction tx = event.getClientTransaction();
        Pending pending = tx == null ? null : (Pending) tx.getApplicationData();
        if (pending != null) pending.handler.onTimeout();
    }

    @Override
    public void processRequest(RequestEvent event) {
        SipProvider provider = (SipProvider) event.getSource();
        Request request = event.getRequest();
        String method = request.getMethod();
        try {
            ServerTransaction st = event.getServerTransaction();
            if (st == null && !Request.ACK.equals(method)) st = provider.getNewServerTransaction(request);
            Dialog dialog = st != null ? st.getDialog() : event.getDialog();
            Call call = dialog == null ? null : callOf(dialog);
            switch (method) {
                case Request.INVITE:
                    if (call != null) call.onRemoteReinvite(provider, event, st);
                    else incomingCall(provider, event, st);
                    return;
                case Request.ACK:
                    if (call != null) call.onAck();
                    return;
                case Request.CANCEL:
                    respond(provider, event, st, 200);
                    Call canceled = callByCallId(((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId());
                    if (canceled != null) canceled.onRemoteCancel();
                    return;
                case Request.BYE:
                    respond(provider, event, st, call != null ? 200 : 481);
                    if (call != null) call.onRemoteBye(request);
                    return;
                case Request.INFO:
                    respond(provider, event, st, call != null ? 200 : 481);
                    if (call != null) call.onInfo(request);
                    return;
                case Request.REFER:
                    if (call != null) call.onRefer(provider, event, st);
                    else respond(provider, event, st, 481);
                    return;
                case Request.NOTIFY:
                    respond(provider, event, st, call != null ? 200 : 481);
                    if (call != null) call.onNotify(request);
                    return;
                case Request.MESSAGE:
                    // A MESSAGE is answered 200 before any account is looked up, even when none
                    // matches and nothing receives it.
                    respond(provider, event, st, 200);
                    if (call != null) call.onMessage(request);
                    else {
                        Account a = accountFor(request);
                        if (a != null) a.incomingMessage(request);
                    }
                    return;
                case Request.OPTIONS:
                    respond(provider, event, st, 200);
                    return;
                default:
                    // Any other method, SUBSCRIBE and UPDATE included, is answered 501 here,
                    // whereas pjsua serves presence subscriptions and session updates.
                    respond(provider, event, st, 501);
            }
        } catch (Exception e) {
            log(1, "Request handling failed: " + e);
        }
    }

    private void incomingCall(SipProvider provider, RequestEvent event, ServerTransaction st) {
        Account account = accountFor(event.getRequest());
        // accountFor falls back to the account with the lowest id, so while any account exists,
        // calls for any user are accepted.
        if (account == null || endpoint.state != pjsua_state.PJSUA_STATE_RUNNING) {
            respond(provider, event, st, 480);
            OnRejectedIncomingCallParam p = new OnRejectedIncomingCallParam();
            p.statusCode = 480;
            p.reason = "Temporarily Unavailable";
            p.rdata = rxData(event.getRequest(), null);
            endpoint.onRejectedIncomingCall(p);
            return;
        }
        int id = newCallId();
        Call.Incoming incoming = new Call.Incoming(this, provider, st, event, account);
        Call.pendingIncoming.put(id, incoming);
        respond(provider, event, st, 100);
        account.incomingCall(id, event.getRequest());
    }

    Account accountFor(Request request) {
        String to = ((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().getURI().toString();
        String ruri = request.getRequestURI().toString();
        Account first = null;
        for (Account a : endpoint.accounts.values()) {
            if (first == null || a.getId() < first.getId()) first = a;
            String u = user(a.config().idUri);
            if (!u.isEmpty() && (u.equals(user(to)) || u.equals(user(ruri)))) return a;
        }
        return first;
    }

    Call callOf(Dialog dialog) {
        for (Call c : endpoint.calls.values()) if (c.owns(dialog)) return c;
        return callByCallId(dialog.getCallId().getCallId());
    }

    Call callByCallId(String callId) {
        for (Call c : endpoint.calls.values()) if (callId.equals(c.sipCallId())) return c;
        for (Call.Incoming in : Call.pendingIncoming.values()) {
            if (callId.equals(in.sipCallId()) && in.call != null) return in.call;
        }
        return null;
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
        log(2, "I/O error towards " + event.getHost() + ":" + event.getPort());
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) { }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) { }

    /** JAIN-SIP's own log lines, sent to the library log writer (without it JAIN-SIP needs log4j). */
    public static final class EngineLogger implements StackLogger {
        public EngineLogger() { }
        public void logStackTrace() { }
        public void logStackTrace(int traceLevel) { }
        public int getLineCount() { return 0; }
        public void logException(Throwable ex) { }
        public void logDebug(String message) { }
        public void logDebug(String message, Exception ex) { }
        public void logTrace(String message) { }
        public void logFatalError(String message) { }
        public void logError(String message) { }
        /**
         * Every method here is empty and logging reports as off, so JAIN-SIP's own lines are
         * dropped rather than handed to the log writer.
         */
        public boolean isLoggingEnabled() { return false; }
        public boolean isLoggingEnabled(int logLevel) { return false; }
        public void logError(String message, Exception ex) { }
        public void logWarning(String message) { }
        public void logInfo(String message) { }
        public void disableLogging() { }
        public void enableLogging() { }
        public void setBuildTimeStamp(String buildTimeStamp) { }
        public void setStackProperties(java.util.Properties stackProperties) { }
        public String getLoggerName() { return "pjsua2"; }
    }
}
