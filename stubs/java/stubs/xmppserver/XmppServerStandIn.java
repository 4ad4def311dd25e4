// Stand-in for the company XMPP server, which can't be had here. A small XMPP server on loopback that
// does the real work for what the app sends through Smack: SCRAM-SHA-1/PLAIN login, resource
// binding, roster and presence (with the status note set through ips:xmpp:psn), 1:1 messages with carbons and chat markers, MUC rooms on
// conference.<domain>, an archive (ips:xmpp:xmam), the recent list (ips:xmpp:recent:2), the mute
// list (ips:xmpp:mute), message edit/remove (ips:xmpp:editing:0), company SMS groups
// (ips:xmpp:groups:1), HTTP upload slots
// (urn:xmpp:http:upload:0) with the HTTP PUT/GET they hand out, and service discovery for those
// services. All state lives in memory for the life of the server. No TLS: the app's connection
// settings use TLS only where the server offers it.
package stubs.xmppserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public final class XmppServerStandIn implements AutoCloseable {
    public static final String NS_CLIENT = "jabber:client";
    public static final String NS_RECENT = "ips:xmpp:recent:2";
    public static final String NS_MUTE = "ips:xmpp:mute";
    public static final String NS_XMAM = "ips:xmpp:xmam";
    public static final String NS_PSN = "ips:xmpp:psn";
    public static final String NS_CHANNEL = "ips:xmpp:channel:1";
    public static final String NS_ROSTER_WINDOW = "ips:xmpp:roster:window";
    public static final String NS_REACTIONS = "ips:xmpp:reactions:1";
    public static final String NS_EDITING = "ips:xmpp:editing:0";
    public static final String NS_GROUPS = "ips:xmpp:groups:1";
    public static final String NS_UPLOAD = "urn:xmpp:http:upload:0";
    public static final long MAX_FILE_SIZE = 100L * 1024 * 1024;

    /** One archived message of a conversation (a 1:1 pair or a room). */
    public static final class ArchivedMessage {
        public final String id;
        public final String from;
        public final String to;
        public final String type;
        public final long timestamp;
        public volatile String body;
        public volatile int version;
        public volatile boolean removed;
        public volatile long changedMicros;
        public final XmlNode stanza;

        ArchivedMessage(String id, String from, String to, String type, long timestamp, String body, XmlNode stanza) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.timestamp = timestamp;
            this.body = body;
            this.stanza = stanza;
        }
    }

    /** One line of a user's recent list. */
    public static final class RecentChat {
        public final String jid;
        public final String type;
        public volatile ArchivedMessage last;
        public volatile int unread;

        RecentChat(String jid, String type) {
            this.jid = jid;
            this.type = type;
        }
    }

    public final String domain;
    private final ServerSocket serverSocket;
    private final HttpServer httpServer;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> rosters = new ConcurrentHashMap<>();
    private final Map<String, XmlNode> presences = new ConcurrentHashMap<>();
    private final Map<String, List<ArchivedMessage>> archive = new ConcurrentHashMap<>();
    private final Map<String, Map<String, RecentChat>> recents = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> muted = new ConcurrentHashMap<>();
    private final Map<String, String> notes = new ConcurrentHashMap<>();
    private final Map<String, List<ArchivedMessage>> changes = new ConcurrentHashMap<>();
    /** conversation -> message id -> emoji -> authors */
    private final Map<String, Map<String, Map<String, Set<String>>>> reactions = new ConcurrentHashMap<>();
    /** conversation -> message id -> when its reactions last changed */
    private final Map<String, Map<String, Long>> reactionTimes = new ConcurrentHashMap<>();
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** user -> their company SMS groups (company_groups, ips:xmpp:groups:1) */
    private final Map<String, List<XmlNode>> companySmsGroups = new ConcurrentHashMap<>();
    private final Map<String, Slot> slots = new ConcurrentHashMap<>();
    /** Ids of channels and messages, unique across the servers of one JVM (whose app keeps one database). */
    private static final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private volatile boolean running = true;

    private static final class Room {
        final String jid;
        final Map<String, String> occupants = new LinkedHashMap<>(); // nick -> full jid
        final Set<String> members = new LinkedHashSet<>();
        String subject = "";
        String name = "";
        String description = "";
        String privacy = "public";

        Room(String jid) {
            this.jid = jid;
        }
    }

    private static final class Slot {
        final long size;
        volatile byte[] data;

        Slot(long size) {
            this.size = size;
        }
    }

    public XmppServerStandIn(String domain, int port) throws IOException {
        this.domain = domain;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.createContext("/upload/", exchange -> {
            String key = exchange.getRequestURI().getPath();
            Slot slot = slots.get(key);
            int code;
            byte[] reply = new byte[0];
            if (slot == null) {
                code = 404;
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                Runnable hold = beforeUpload;
                if (hold != null) hold.run();
                byte[] body = readAll(exchange.getRequestBody());
                if (body.length != slot.size) {
                    code = 400;
                } else {
                    slot.data = body;
                    code = 201;
                }
            } else if ("GET".equals(exchange.getRequestMethod()) && slot.data != null) {
                code = 200;
                reply = slot.data;
            } else {
                code = 404;
            }
            exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0) exchange.getResponseBody().write(reply);
            exchange.close();
        });
        httpServer.start();
        Thread acceptor = new Thread(this::acceptLoop, "xmpp-stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int getHttpPort() {
        return httpServer.getAddress().getPort();
    }

    public void addUser(String user, String password) {
        passwords.put(user.toLowerCase(), password);
    }

    public List<ArchivedMessage> getArchive(String bareA, String bareB) {
        return archive.getOrDefault(conversationKey(bareA, bareB), new ArrayList<>());
    }

    /** Run by each upload's PUT before it is read (a test holds an upload there). */
    public volatile Runnable beforeUpload;

    /** The files PUT to the upload slots so far. */
    public List<byte[]> getUploads() {
        List<byte[]> uploads = new ArrayList<>();
        for (Slot slot : slots.values()) if (slot.data != null) uploads.add(slot.data);
        return uploads;
    }

    public List<ArchivedMessage> getRoomArchive(String roomJid) {
        return archive.getOrDefault(roomJid, new ArrayList<>());
    }

    /** A channel made on the server side (as by an administrator); returns its id. */
    public String createChannel(String name, String description, String privacy, String owner) {
        String localpart = "ch" + ids.incrementAndGet();
        Room room = new Room(localpart + "@" + conferenceDomain());
        room.name = name;
        room.description = description;
        room.privacy = privacy;
        room.members.add(owner);
        rooms.put(room.jid, room);
        return localpart;
    }

    public Set<String> getChannelMembers(String id) {
        Room room = rooms.get(id + "@" + conferenceDomain());
        return room == null ? new LinkedHashSet<>() : new LinkedHashSet<>(room.members);
    }

    /** Gives the user a company SMS group sending from the number. */
    public void addCompanySmsGroup(String bareJid, String id, String name, String number) {
        companySmsGroups.computeIfAbsent(bareJid, k -> new CopyOnWriteArrayList<>())
                .add(new XmlNode("group", null).attr("id", id).attr("name", name).attr("number", number));
    }

    public Set<String> getMuted(String bareJid) {
        return muted.getOrDefault(bareJid, new LinkedHashSet<>());
    }

    public Map<String, String> getRoster(String bareJid) {
        return rosters.getOrDefault(bareJid, new LinkedHashMap<>());
    }

    public boolean hasPresence(String bareJid) {
        for (String full : presences.keySet()) if (bare(full).equals(bareJid)) return true;
        return false;
    }

    /** The status note the user's client set ("" when none). */
    public String getNote(String bareJid) {
        return notes.getOrDefault(bareJid, "");
    }

    /** Sets the user's status note, as a client of the user does. */
    public void setNote(String bareJid, String note) {
        notes.put(bareJid, note);
    }

    /** The user's presence carries the user's status note as its status. */
    private XmlNode withNote(String bareJid, XmlNode presence) {
        presence.children.removeIf(c -> c.name.equals("status"));
        if (notes.containsKey(bareJid)) presence.add(new XmlNode("status", null).text(notes.get(bareJid)));
        return presence;
    }

    /** The last presence a session of the user sent, as XML, or null. */
    public String getPresence(String bareJid) {
        for (Map.Entry<String, XmlNode> e : presences.entrySet()) if (bare(e.getKey()).equals(bareJid)) return e.getValue().toXml();
        return null;
    }

    public boolean isOnline(String bareJid) {
        for (String full : sessions.keySet()) if (bare(full).equals(bareJid)) return true;
        return false;
    }

    @Override
    public void close() {
        running = false;
        httpServer.stop(0);
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions.values()) s.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                Thread t = new Thread(session, "xmpp-stand-in-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    // ---------------------------------------------------------------- sessions

    private final class Session implements Runnable {
        final Socket socket;
        final OutputStream out;
        String user;
        String fullJid;
        boolean carbons;
        boolean available;
        volatile Set<String> window = new LinkedHashSet<>();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void send(XmlNode node) {
            send(node.toXml());
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                XMLInputFactory factory = XMLInputFactory.newInstance();
                factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);
                factory.setProperty(XMLInputFactory.IS_COALESCING, true);
                // Stage 1: stream before login, then after login.
                boolean authenticated = false;
                while (running) {
                    XMLStreamReader reader = factory.createXMLStreamReader(in, "UTF-8");
                    if (!openStream(reader, authenticated)) return;
                    boolean restart = false;
                    while (!restart) {
                        XmlNode node = readElement(reader);
                        if (node == null) {
                            onClosed();
                            return;
                        }
                        if (!authenticated) {
                            if ("auth".equals(node.name) || "response".equals(node.name)) {
                                Boolean ok = handleAuth(node);
                                if (ok == null) continue;
                                if (!ok) {
                                    send("</stream:stream>");
                                    close();
                                    return;
                                }
                                authenticated = true;
                                restart = true;
                            }
                        } else {
                            handleStanza(node);
                        }
                    }
                }
            } catch (Exception e) {
                onClosed();
            }
        }

        private boolean openStream(XMLStreamReader reader, boolean authenticated) throws Exception {
            while (reader.hasNext()) {
                int ev = reader.next();
                if (ev == XMLStreamConstants.START_ELEMENT && "stream".equals(reader.getLocalName())) {
                    String id = Long.toHexString(random.nextLong());
                    send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                            + " from='" + domain + "' id='" + id + "' version='1.0' xml:lang='en'>");
                    if (!authenticated) {
                        send("<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>"
                                + "<mechanism>SCRAM-SHA-1</mechanism><mechanism>PLAIN</mechanism></mechanisms></stream:features>");
                    } else {
                        send("<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                                + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'><optional/></session></stream:features>");
                    }
                    return true;
                }
            }
            return false;
        }

        private XmlNode readElement(XMLStreamReader reader) throws Exception {
            List<XmlNode> stack = new ArrayList<>();
            while (reader.hasNext()) {
                int ev = reader.next();
                if (ev == XMLStreamConstants.START_ELEMENT) {
                    String ns = reader.getNamespaceURI();
                    XmlNode node = new XmlNode(reader.getLocalName(), ns == null || ns.isEmpty() ? null : ns);
                    for (int i = 0; i < reader.getAttributeCount(); i++) {
                        String prefix = reader.getAttributePrefix(i);
                        String name = reader.getAttributeLocalName(i);
                        node.attrs.put(prefix == null || prefix.isEmpty() ? name : prefix + ":" + name, reader.getAttributeValue(i));
                    }
                    if (!stack.isEmpty()) stack.get(stack.size() - 1).add(node);
                    stack.add(node);
                } else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA) {
                    if (!stack.isEmpty()) {
                        XmlNode top = stack.get(stack.size() - 1);
                        top.text = top.text + reader.getText();
                    }
                } else if (ev == XMLStreamConstants.END_ELEMENT) {
                    if (stack.isEmpty()) return null; // </stream:stream>
                    XmlNode done = stack.remove(stack.size() - 1);
                    if (stack.isEmpty()) {
                        if (NS_CLIENT.equals(done.ns)) done.ns = null;
                        return done;
                    }
                } else if (ev == XMLStreamConstants.END_DOCUMENT) {
                    return null;
                }
            }
            return null;
        }

        // SASL: SCRAM-SHA-1 state
        private String scramUser;
        private String clientFirstBare;
        private String serverFirst;
        private String gs2Header;
        private byte[] salt;

        /** true: logged in; false: failed; null: more steps. */
        private Boolean handleAuth(XmlNode node) throws Exception {
            String payload = node.text.trim().isEmpty() || "=".equals(node.text.trim()) ? ""
                    : new String(Base64.getDecoder().decode(node.text.trim()), StandardCharsets.UTF_8);
            if ("auth".equals(node.name) && "PLAIN".equals(node.attr("mechanism"))) {
                String[] parts = payload.split("\u0000", -1);
                String u = parts.length > 1 ? parts[1] : "";
                String p = parts.length > 2 ? parts[2] : "";
                return finishAuth(u, p.equals(passwords.get(u.toLowerCase())), null);
            }
            if ("auth".equals(node.name)) {
                int bareStart = payload.indexOf(",", payload.indexOf(",") + 1) + 1;
                gs2Header = payload.substring(0, bareStart);
                clientFirstBare = payload.substring(bareStart);
                Map<String, String> f = scramFields(clientFirstBare);
                scramUser = f.get("n");
                salt = new byte[16];
                random.nextBytes(salt);
                serverFirst = "r=" + f.get("r") + Long.toHexString(random.nextLong()) + ",s="
                        + Base64.getEncoder().encodeToString(salt) + ",i=4096";
                send("<challenge xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>"
                        + Base64.getEncoder().encodeToString(serverFirst.getBytes(StandardCharsets.UTF_8)) + "</challenge>");
                return null;
            }
            // response: client-final
            String password = scramUser == null ? null : passwords.get(scramUser.toLowerCase());
            if (password == null) return finishAuth(scramUser, false, null);
            String withoutProof = payload.substring(0, payload.lastIndexOf(",p="));
            Map<String, String> f = scramFields(payload);
            String authMessage = clientFirstBare + "," + serverFirst + "," + withoutProof;
            byte[] salted = pbkdf2(password, salt, 4096);
            byte[] clientKey = hmac(salted, "Client Key");
            byte[] storedKey = MessageDigest.getInstance("SHA-1").digest(clientKey);
            byte[] signature = hmac(storedKey, authMessage);
            byte[] proof = Base64.getDecoder().decode(f.get("p"));
            byte[] recovered = new byte[proof.length];
            for (int i = 0; i < proof.length; i++) recovered[i] = (byte) (proof[i] ^ signature[i]);
            boolean ok = MessageDigest.isEqual(MessageDigest.getInstance("SHA-1").digest(recovered), storedKey)
                    && f.get("r") != null && serverFirst.startsWith("r=" + f.get("r") + ",")
                    && Base64.getEncoder().encodeToString(gs2Header.getBytes(StandardCharsets.UTF_8)).equals(f.get("c"));
            String serverSignature = Base64.getEncoder().encodeToString(hmac(hmac(salted, "Server Key"), authMessage));
            return finishAuth(scramUser, ok, "v=" + serverSignature);
        }

        private boolean finishAuth(String u, boolean ok, String successData) {
            if (!ok) {
                send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                return false;
            }
            user = u.toLowerCase();
            send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>"
                    + (successData == null ? "" : Base64.getEncoder().encodeToString(successData.getBytes(StandardCharsets.UTF_8)))
                    + "</success>");
            return true;
        }

        String bareJid() {
            return user + "@" + domain;
        }

        private void handleStanza(XmlNode node) {
            if (fullJid != null) node.attrs.put("from", fullJid);
            switch (node.name) {
                case "iq":
                    handleIq(this, node);
                    break;
                case "message":
                    handleMessage(this, node);
                    break;
                case "presence":
                    handlePresence(this, node);
                    break;
                default:
                    break;
            }
        }

        private void onClosed() {
            if (fullJid != null && sessions.remove(fullJid) != null) {
                presences.remove(fullJid);
                for (Room room : rooms.values()) leaveRoom(room, fullJid);
                if (available) {
                    XmlNode unavailable = new XmlNode("presence", null).attr("from", fullJid).attr("type", "unavailable");
                    broadcastPresence(bareJid(), unavailable);
                }
            }
            send("</stream:stream>");
            close();
        }
    }

    // ---------------------------------------------------------------- IQs

    private void handleIq(Session s, XmlNode iq) {
        String type = iq.attr("type");
        String to = iq.attr("to");
        XmlNode q = iq.children.isEmpty() ? null : iq.children.get(0);
        if ("result".equals(type) || "error".equals(type)) {
            Session target = to == null ? null : sessions.get(to);
            if (target != null) target.send(iq);
            return;
        }
        if (q == null) {
            error(s, iq, "bad-request");
            return;
        }
        String ns = q.ns == null ? "" : q.ns;
        // IQs to another user's full JID go to that client.
        if (to != null && to.contains("/") && !bare(to).equals(domain) && sessions.containsKey(to)
                && !bare(to).endsWith("@" + conferenceDomain())) {
            sessions.get(to).send(iq);
            return;
        }
        if (to != null && bare(to).endsWith("@" + conferenceDomain())) {
            // muc#owner configuration: rooms take any configuration and are open at once
            result(s, iq, "get".equals(type) ? new XmlNode("query", ns).add(new XmlNode("x", "jabber:x:data").attr("type", "form")) : null);
            return;
        }
        switch (ns) {
            case "urn:ietf:params:xml:ns:xmpp-bind": {
                String resource = q.childText("resource");
                if (resource == null || resource.isEmpty()) resource = Long.toHexString(random.nextLong());
                s.fullJid = s.bareJid() + "/" + resource;
                Session old = sessions.put(s.fullJid, s);
                if (old != null && old != s) old.close();
                result(s, iq, new XmlNode("bind", ns).add(new XmlNode("jid", null).text(s.fullJid)));
                return;
            }
            case "urn:ietf:params:xml:ns:xmpp-session":
            case "urn:xmpp:ping":
                result(s, iq, null);
                return;
            case "urn:xmpp:carbons:2":
                s.carbons = "enable".equals(q.name);
                result(s, iq, null);
                return;
            case "jabber:iq:roster":
                handleRoster(s, iq, q);
                return;
            case "http://jabber.org/protocol/disco#info":
                result(s, iq, discoInfo(to, q));
                return;
            case "http://jabber.org/protocol/disco#items":
                result(s, iq, discoItems(to, q));
                return;
            case NS_RECENT:
                if ("federated_recent".equals(q.name)) {
                    // Answered at once, the list follows as a pushed recent_response.
                    result(s, iq, null);
                    XmlNode push = new XmlNode("iq", null).attr("type", "set").attr("id", "recent" + ids.incrementAndGet())
                            .attr("from", domain).attr("to", s.fullJid);
                    XmlNode byDemand = q.copy();
                    byDemand.attrs.put("type", "by_demand");
                    s.send(push.add(recentResponse(s.bareJid(), byDemand)));
                    return;
                }
                result(s, iq, recentResponse(s.bareJid(), q));
                return;
            case NS_MUTE:
                handleMute(s, iq, q);
                return;
            case NS_PSN:
                if ("get".equals(iq.attr("type"))) {
                    String jid = q.attr("jid") == null ? s.bareJid() : bare(q.attr("jid"));
                    result(s, iq, new XmlNode("psn", NS_PSN).attr("jid", jid)
                            .add(new XmlNode("note", null).text(notes.getOrDefault(jid, ""))));
                } else {
                    String note = q.childText("note");
                    if (note == null || note.isEmpty()) notes.remove(s.bareJid());
                    else notes.put(s.bareJid(), note);
                    result(s, iq, null);
                    for (Session own : sessionsOf(s.bareJid())) {
                        XmlNode presence = presences.get(own.fullJid);
                        if (presence != null) broadcastPresence(s.bareJid(), withNote(s.bareJid(), presence));
                    }
                }
                return;
            case NS_XMAM:
                result(s, iq, archiveQuery(s.bareJid(), q));
                return;
            case NS_EDITING:
                result(s, iq, changesSince(s.bareJid(), q));
                return;
            case NS_CHANNEL:
                handleChannel(s, iq, q);
                return;
            case NS_REACTIONS:
                result(s, iq, reactionsOf(s.bareJid(), q));
                return;
            case NS_GROUPS: {
                XmlNode groups = new XmlNode("company_groups", NS_GROUPS);
                for (XmlNode group : companySmsGroups.getOrDefault(s.bareJid(), new ArrayList<>())) groups.add(group.copy());
                result(s, iq, groups);
                return;
            }
            case NS_ROSTER_WINDOW: {
                Set<String> window = new LinkedHashSet<>();
                for (XmlNode j : q.all("jid")) window.add(bare(j.text.trim()));
                s.window = window;
                result(s, iq, null);
                for (String contact : window) sendPresencesOf(contact, s);
                return;
            }
            case NS_UPLOAD:
                handleUploadSlot(s, iq, q);
                return;
            default:
                error(s, iq, "service-unavailable");
        }
    }

    private void result(Session s, XmlNode iq, XmlNode child) {
        XmlNode r = new XmlNode("iq", null).attr("type", "result").attr("id", iq.attr("id"))
                .attr("to", s.fullJid).attr("from", iq.attr("to") == null ? null : iq.attr("to"));
        if (child != null) r.add(child);
        s.send(r);
    }

    private void error(Session s, XmlNode iq, String condition) {
        XmlNode r = new XmlNode("iq", null).attr("type", "error").attr("id", iq.attr("id"))
                .attr("to", s.fullJid).attr("from", iq.attr("to"));
        r.add(new XmlNode("error", null).attr("type", "cancel")
                .add(new XmlNode(condition, "urn:ietf:params:xml:ns:xmpp-stanzas")));
        s.send(r);
    }

    private void handleRoster(Session s, XmlNode iq, XmlNode q) {
        Map<String, String> roster = rosters.computeIfAbsent(s.bareJid(), k -> new ConcurrentHashMap<>());
        if ("get".equals(iq.attr("type"))) {
            XmlNode query = new XmlNode("query", "jabber:iq:roster");
            for (Map.Entry<String, String> e : roster.entrySet()) {
                query.add(new XmlNode("item", null).attr("jid", e.getKey()).attr("subscription", e.getValue()));
            }
            result(s, iq, query);
            return;
        }
        for (XmlNode item : q.all("item")) {
            String jid = item.attr("jid");
            if ("remove".equals(item.attr("subscription"))) roster.remove(jid);
            else roster.putIfAbsent(jid, "none");
            pushRoster(s.bareJid(), jid, roster.getOrDefault(jid, "remove"));
        }
        result(s, iq, null);
    }

    private void pushRoster(String owner, String jid, String subscription) {
        for (Session other : sessionsOf(owner)) {
            other.send(new XmlNode("iq", null).attr("type", "set").attr("id", "push" + ids.incrementAndGet()).attr("to", other.fullJid)
                    .add(new XmlNode("query", "jabber:iq:roster").add(new XmlNode("item", null).attr("jid", jid).attr("subscription", subscription))));
        }
    }

    private String conferenceDomain() {
        return "conference." + domain;
    }

    private String uploadDomain() {
        return "upload." + domain;
    }

    private String smsDomain() {
        return "sms." + domain;
    }

    private XmlNode discoInfo(String to, XmlNode q) {
        String target = to == null ? domain : bare(to);
        XmlNode query = new XmlNode("query", "http://jabber.org/protocol/disco#info").attr("node", q.attr("node"));
        if (target.equals(uploadDomain())) {
            query.add(new XmlNode("identity", null).attr("category", "store").attr("type", "file").attr("name", "HTTP File Upload"));
            query.add(feature(NS_UPLOAD));
            query.add(new XmlNode("x", "jabber:x:data").attr("type", "result")
                    .add(new XmlNode("field", null).attr("var", "FORM_TYPE").attr("type", "hidden").add(new XmlNode("value", null).text(NS_UPLOAD)))
                    .add(new XmlNode("field", null).attr("var", "max-file-size").add(new XmlNode("value", null).text(String.valueOf(MAX_FILE_SIZE)))));
        } else if (target.equals(conferenceDomain())) {
            query.add(new XmlNode("identity", null).attr("category", "conference").attr("type", "text"));
            query.add(feature("http://jabber.org/protocol/muc"));
            query.add(feature(NS_CHANNEL));
        } else if (target.equals(smsDomain())) {
            query.add(new XmlNode("identity", null).attr("category", "gateway").attr("type", "sms"));
            query.add(feature("ips:xmpp:chat:sms"));
        } else if (target.equals(domain)) {
            query.add(new XmlNode("identity", null).attr("category", "server").attr("type", "im"));
            for (String f : new String[]{"http://jabber.org/protocol/disco#info", "http://jabber.org/protocol/disco#items",
                    "urn:xmpp:carbons:2", "urn:xmpp:ping", NS_RECENT, NS_MUTE, NS_XMAM, NS_EDITING, NS_PSN, NS_ROSTER_WINDOW, NS_REACTIONS, "ips:xmpp:xstat"}) {
                query.add(feature(f));
            }
        } else {
            query.add(new XmlNode("identity", null).attr("category", "account").attr("type", "registered"));
        }
        return query;
    }

    private static XmlNode feature(String var) {
        return new XmlNode("feature", null).attr("var", var);
    }

    private XmlNode discoItems(String to, XmlNode q) {
        XmlNode query = new XmlNode("query", "http://jabber.org/protocol/disco#items").attr("node", q.attr("node"));
        String target = to == null ? domain : bare(to);
        if (target.equals(domain)) {
            query.add(new XmlNode("item", null).attr("jid", conferenceDomain()));
            query.add(new XmlNode("item", null).attr("jid", uploadDomain()));
            query.add(new XmlNode("item", null).attr("jid", smsDomain()));
        } else if (target.equals(conferenceDomain())) {
            for (Room r : rooms.values()) query.add(new XmlNode("item", null).attr("jid", r.jid));
        }
        return query;
    }

    /** ips:xmpp:recent:2: the user's chats, each with its last message and unread count. */
    private XmlNode recentResponse(String user, XmlNode q) {
        String type = q.attr("type");
        Set<String> wanted = new LinkedHashSet<>();
        for (XmlNode j : q.all("jid")) wanted.add(j.text.trim());
        XmlNode response = new XmlNode("recent_response", NS_RECENT).attr("type", type);
        Map<String, RecentChat> chats = recents.getOrDefault(user, new LinkedHashMap<>());
        List<RecentChat> sorted = new ArrayList<>(chats.values());
        sorted.sort((a, b) -> Long.compare(b.last == null ? 0 : b.last.timestamp, a.last == null ? 0 : a.last.timestamp));
        for (RecentChat chat : sorted) {
            if (!"initial_recent".equals(type) && !wanted.contains(chat.jid)) continue;
            XmlNode item = new XmlNode("chat", null).attr("jid", chat.jid).attr("type", chat.type)
                    .attr("unread", String.valueOf(chat.unread)).attr("muted", String.valueOf(getMuted(user).contains(chat.jid)));
            if (chat.last != null) item.add(archivedNode(chat.last));
            response.add(item);
        }
        return response;
    }

    private XmlNode archivedNode(ArchivedMessage m) {
        XmlNode file = m.stanza == null ? null : m.stanza.child("file", "urn:xmpp:file:metadata:0");
        XmlNode node = new XmlNode("message", null).attr("id", m.id).attr("from", m.from).attr("to", m.to).attr("type", m.type)
                .attr("timestamp", String.valueOf(m.timestamp)).attr("version", String.valueOf(m.version))
                .attr("removed", m.removed ? "true" : null)
                .add(new XmlNode("body", null).text(m.body));
        return file == null ? node : node.add(file.copy());
    }

    /** ips:xmpp:xmam: a page of a conversation, newest first, optionally filtered by text. */
    private XmlNode archiveQuery(String user, XmlNode q) {
        String with = q.attr("with");
        String text = q.attr("text");
        String before = q.attr("before");
        int max = q.attr("max") == null ? 50 : Integer.parseInt(q.attr("max"));
        String key = with == null ? null : (bare(with).endsWith("@" + conferenceDomain()) ? bare(with) : conversationKey(user, bare(with)));
        List<ArchivedMessage> all = new ArrayList<>();
        if (key != null) {
            all.addAll(archive.getOrDefault(key, new ArrayList<>()));
        } else {
            for (Map.Entry<String, List<ArchivedMessage>> e : archive.entrySet()) {
                for (ArchivedMessage m : e.getValue()) if (bare(m.from).equals(user) || m.to.equals(user)) all.add(m);
            }
        }
        XmlNode result = new XmlNode("result", NS_XMAM).attr("with", with);
        int count = 0;
        boolean started = before == null;
        for (int i = all.size() - 1; i >= 0 && count < max; i--) {
            ArchivedMessage m = all.get(i);
            if (!started) {
                if (m.id.equals(before)) started = true;
                continue;
            }
            if (m.removed) continue;
            if (text != null && !m.body.toLowerCase().contains(text.toLowerCase())) continue;
            result.add(archivedNode(m));
            count++;
        }
        result.attr("complete", String.valueOf(count < max));
        return result;
    }

    /** ips:xmpp:channel:1 on the conference service: channels are the MUC rooms with a name. */
    private void handleChannel(Session s, XmlNode iq, XmlNode q) {
        String id = q.attr("id");
        Room room = id == null ? null : rooms.get(id + "@" + conferenceDomain());
        switch (q.name) {
            case "create": {
                String localpart = "ch" + ids.incrementAndGet();
                Room created = new Room(localpart + "@" + conferenceDomain());
                created.name = q.attr("name") == null ? "" : q.attr("name");
                created.description = q.attr("description") == null ? "" : q.attr("description");
                created.privacy = q.attr("type") == null ? "public" : q.attr("type");
                created.members.add(s.bareJid());
                for (XmlNode m : q.all("member")) created.members.add(bare(m.attr("jid")));
                rooms.put(created.jid, created);
                result(s, iq, new XmlNode("create", NS_CHANNEL).attr("id", localpart));
                return;
            }
            case "search": {
                String text = q.attr("text") == null ? "" : q.attr("text").toLowerCase();
                XmlNode out = new XmlNode("search", NS_CHANNEL).attr("text", q.attr("text"));
                for (Room r : rooms.values()) {
                    if ("public".equals(r.privacy) && !r.name.isEmpty() && r.name.toLowerCase().contains(text)) {
                        out.add(new XmlNode("channel", null).attr("id", r.jid.substring(0, r.jid.indexOf('@')))
                                .attr("name", r.name).attr("description", r.description).attr("privacy", r.privacy));
                    }
                }
                result(s, iq, out);
                return;
            }
            default:
                break;
        }
        if (room == null) {
            error(s, iq, "item-not-found");
            return;
        }
        switch (q.name) {
            case "info": {
                XmlNode out = new XmlNode("info", NS_CHANNEL).attr("id", id).attr("name", room.name)
                        .attr("description", room.description).attr("privacy", room.privacy);
                for (String member : room.members) out.add(new XmlNode("participant", null).attr("jid", member));
                result(s, iq, out);
                return;
            }
            case "modify":
                if (!room.members.contains(s.bareJid())) {
                    error(s, iq, "forbidden");
                    return;
                }
                if (q.attr("name") != null) room.name = q.attr("name");
                if (q.attr("description") != null) room.description = q.attr("description");
                result(s, iq, new XmlNode("modify", NS_CHANNEL).attr("id", id).attr("name", room.name).attr("description", room.description));
                return;
            case "join":
                if (!"public".equals(room.privacy) && !room.members.contains(s.bareJid())) {
                    error(s, iq, "forbidden");
                    return;
                }
                room.members.add(s.bareJid());
                result(s, iq, new XmlNode("join", NS_CHANNEL).attr("id", id));
                return;
            case "leave":
                room.members.remove(s.bareJid());
                // the leaver's sessions hear that the user's affiliation is now none
                for (Session target : sessionsOf(s.bareJid())) {
                    target.send(new XmlNode("message", null).attr("from", room.jid).attr("to", target.fullJid)
                            .add(new XmlNode("x", "http://jabber.org/protocol/muc#user").add(new XmlNode("item", null).attr("jid", s.bareJid()).attr("affiliation", "none"))));
                }
                result(s, iq, new XmlNode("leave", NS_CHANNEL).attr("id", id));
                return;
            case "add":
            case "remove": {
                if (!room.members.contains(s.bareJid())) {
                    error(s, iq, "forbidden");
                    return;
                }
                XmlNode out = new XmlNode(q.name, NS_CHANNEL).attr("id", id);
                for (XmlNode m : q.all("member")) {
                    String jid = bare(m.attr("jid"));
                    if ("add".equals(q.name)) room.members.add(jid);
                    else room.members.remove(jid);
                    out.add(new XmlNode("member", null).attr("jid", jid));
                }
                result(s, iq, out);
                return;
            }
            default:
                error(s, iq, "feature-not-implemented");
        }
    }

    private void handleMute(Session s, XmlNode iq, XmlNode q) {
        Set<String> set = muted.computeIfAbsent(s.bareJid(), k -> ConcurrentHashMap.newKeySet());
        if ("get".equals(iq.attr("type"))) {
            XmlNode list = new XmlNode("muted_chats", NS_MUTE);
            for (String jid : set) list.add(new XmlNode("jid", null).text(jid));
            result(s, iq, list);
            return;
        }
        boolean mute = !"false".equals(q.attr("muted"));
        for (XmlNode j : q.all("jid")) {
            if (mute) set.add(j.text.trim());
            else set.remove(j.text.trim());
        }
        result(s, iq, null);
        // The user's other clients learn the change at once.
        for (Session other : sessionsOf(s.bareJid())) {
            if (other == s) continue;
            other.send(new XmlNode("iq", null).attr("type", "set").attr("id", "mute" + ids.incrementAndGet())
                    .attr("from", s.bareJid()).attr("to", other.fullJid).add(q.copy()));
        }
    }

    private void handleUploadSlot(Session s, XmlNode iq, XmlNode q) {
        long size = Long.parseLong(q.attr("size") == null ? "-1" : q.attr("size"));
        if (size <= 0 || size > MAX_FILE_SIZE) {
            error(s, iq, "not-acceptable");
            return;
        }
        String filename = q.attr("filename") == null ? "file" : q.attr("filename").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/upload/" + UUID.randomUUID() + "/" + filename;
        slots.put(path, new Slot(size));
        String url = "http://127.0.0.1:" + getHttpPort() + path;
        result(s, iq, new XmlNode("slot", NS_UPLOAD)
                .add(new XmlNode("put", null).attr("url", url))
                .add(new XmlNode("get", null).attr("url", url)));
    }

    // ---------------------------------------------------------------- messages

    private void handleMessage(Session s, XmlNode msg) {
        String to = msg.attr("to");
        if (to == null) return;
        String toBare = bare(to);
        if (toBare.endsWith("@" + conferenceDomain())) {
            handleRoomMessage(s, msg, toBare);
            return;
        }
        XmlNode body = msg.child("body", null);
        XmlNode edit = firstWithNs(msg, NS_EDITING);
        if (msg.child("displayed", "urn:xmpp:chat-markers:0") != null) {
            RecentChat chat = recents.getOrDefault(s.bareJid(), new HashMap<>()).get(toBare);
            if (chat != null) chat.unread = 0;
        }
        XmlNode reaction = msg.child("reaction", NS_REACTIONS);
        if (reaction != null) react(conversationKey(s.bareJid(), toBare), s.bareJid(), reaction);
        if (edit != null) {
            ArchivedMessage target = findArchived(conversationKey(s.bareJid(), toBare), edit.attr("id"));
            if (target == null || !bare(target.from).equals(s.bareJid())) return;
            applyChange(target, edit, body);
            List<Session> audience = new ArrayList<>(sessionsOf(toBare));
            audience.addAll(sessionsOf(s.bareJid()));
            announceChange(conversationKey(s.bareJid(), toBare), target, audience, null);
            return;
        } else if (body != null) {
            String type = msg.attr("type") == null ? "chat" : msg.attr("type");
            // The sender's own message id is kept (edits and removals name it), unless the conversation already has it.
            String id = msg.attr("id") != null && findArchived(conversationKey(s.bareJid(), toBare), msg.attr("id")) == null ? msg.attr("id") : null;
            ArchivedMessage archived = new ArchivedMessage(id != null ? id : String.valueOf(ids.incrementAndGet()), s.fullJid, toBare, type,
                    System.currentTimeMillis(), body.text, msg.copy());
            archive.computeIfAbsent(conversationKey(s.bareJid(), toBare), k -> new CopyOnWriteArrayList<>()).add(archived);
            msg.add(new XmlNode("stanza-id", "urn:xmpp:sid:0").attr("id", archived.id).attr("by", toBare));
            recent(s.bareJid(), toBare, "chat", archived, false);
            recent(toBare, s.bareJid(), "chat", archived, true);
        }
        // Deliver to the recipient: the addressed resource, or every resource of a bare JID.
        Session exact = sessions.get(to);
        for (Session target : exact != null ? List.of(exact) : sessionsOf(toBare)) target.send(msg);
        // Carbons to the sender's other resources.
        for (Session other : sessionsOf(s.bareJid())) {
            if (other == s || !other.carbons) continue;
            other.send(new XmlNode("message", null).attr("from", s.bareJid()).attr("to", other.fullJid).attr("type", msg.attr("type"))
                    .add(new XmlNode("sent", "urn:xmpp:carbons:2").add(new XmlNode("forwarded", "urn:xmpp:forward:0").add(msg.copy()))));
        }
    }

    private void applyChange(ArchivedMessage target, XmlNode edit, XmlNode body) {
        if ("remove".equals(edit.name)) {
            target.removed = true;
        } else {
            target.body = !edit.text.isEmpty() ? edit.text : body != null ? body.text : target.body;
        }
        target.version++;
        target.changedMicros = System.currentTimeMillis() * 1000;
    }

    /** Records the change for get_changes and tells the chat's clients with a msg_history message. */
    private void announceChange(String key, ArchivedMessage target, List<Session> audience, String roomJid) {
        changes.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(target);
        for (Session other : audience) {
            String chat = roomJid != null ? roomJid : (bare(target.from).equals(other.bareJid()) ? target.to : bare(target.from));
            other.send(new XmlNode("message", null).attr("from", roomJid != null ? roomJid : domain).attr("to", other.fullJid)
                    .attr("type", roomJid != null ? "groupchat" : "chat").add(historyNode(target, chat)));
        }
    }

    private XmlNode historyNode(ArchivedMessage m, String chat) {
        return new XmlNode("msg_history", NS_EDITING).attr("id", m.id).attr("chat", chat).attr("version", String.valueOf(m.version))
                .attr("timestamp", String.valueOf(m.changedMicros)).attr("removed", m.removed ? "true" : null)
                .text(m.removed ? "" : m.body);
    }

    private XmlNode changesSince(String user, XmlNode q) {
        String jid = bare(q.attr("jid") == null ? "" : q.attr("jid"));
        long since = q.attr("since") == null ? 0 : Long.parseLong(q.attr("since"));
        String key = jid.endsWith("@" + conferenceDomain()) ? jid : conversationKey(user, jid);
        XmlNode out = new XmlNode("changes", NS_EDITING);
        Set<String> seen = new LinkedHashSet<>();
        for (ArchivedMessage m : changes.getOrDefault(key, new ArrayList<>())) {
            if (m.changedMicros > since && seen.add(m.id)) out.add(historyNode(m, jid));
        }
        return out;
    }

    private void react(String key, String author, XmlNode reaction) {
        String id = reaction.attr("id");
        String value = reaction.attr("value");
        if (id == null || value == null) return;
        Map<String, Set<String>> byEmoji = reactions.computeIfAbsent(key, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(id, k -> new ConcurrentHashMap<>());
        Set<String> authors = byEmoji.computeIfAbsent(value, k -> ConcurrentHashMap.newKeySet());
        if ("true".equals(reaction.attr("remove"))) {
            authors.remove(author);
            if (authors.isEmpty()) byEmoji.remove(value);
        } else {
            authors.add(author);
        }
        reactionTimes.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).put(id, System.currentTimeMillis());
    }

    /** ips:xmpp:reactions:1: one message's reactions (id) or those changed since a time (since). */
    private XmlNode reactionsOf(String user, XmlNode q) {
        String chat = bare(q.attr("chat") == null ? "" : q.attr("chat"));
        String key = chat.endsWith("@" + conferenceDomain()) ? chat : conversationKey(user, chat);
        long now = System.currentTimeMillis();
        Map<String, Map<String, Set<String>>> byMessage = reactions.getOrDefault(key, new HashMap<>());
        Map<String, Long> times = reactionTimes.getOrDefault(key, new HashMap<>());
        XmlNode out = new XmlNode("reactions", NS_REACTIONS).attr("chat", chat).attr("since", String.valueOf(now));
        long since = q.attr("since") == null ? -1 : Long.parseLong(q.attr("since"));
        for (Map.Entry<String, Map<String, Set<String>>> m : byMessage.entrySet()) {
            boolean wanted = q.attr("id") != null ? m.getKey().equals(q.attr("id")) : times.getOrDefault(m.getKey(), 0L) > since;
            if (!wanted) continue;
            XmlNode message = new XmlNode("message", null).attr("id", m.getKey());
            for (Map.Entry<String, Set<String>> r : m.getValue().entrySet()) {
                XmlNode reaction = new XmlNode("reaction", null).attr("value", r.getKey());
                for (String author : r.getValue()) reaction.add(new XmlNode("author", null).attr("jid", author));
                message.add(reaction);
            }
            out.add(message);
        }
        return out;
    }

    private void recent(String owner, String jid, String type, ArchivedMessage last, boolean incoming) {
        RecentChat chat = recents.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).computeIfAbsent(jid, k -> new RecentChat(jid, type));
        chat.last = last;
        chat.unread = incoming ? chat.unread + 1 : 0;
    }

    private ArchivedMessage findArchived(String key, String id) {
        for (ArchivedMessage m : archive.getOrDefault(key, new ArrayList<>())) if (m.id.equals(id)) return m;
        return null;
    }

    private static XmlNode firstWithNs(XmlNode node, String ns) {
        for (XmlNode c : node.children) if (ns.equals(c.ns)) return c;
        return null;
    }

    private void handleRoomMessage(Session s, XmlNode msg, String roomJid) {
        Room room = rooms.get(roomJid);
        String nick = room == null ? null : nickOf(room, s.fullJid);
        // Only occupants write to the room, and at its own JID only group messages (XEP-0045 7.4; a chat message is refused).
        String refused = nick == null ? "not-acceptable" : "chat".equals(msg.attr("type")) ? "bad-request" : null;
        if (refused != null) {
            XmlNode err = msg.copy();
            err.attrs.put("type", "error");
            err.attrs.put("from", roomJid);
            err.attrs.put("to", s.fullJid);
            err.add(new XmlNode("error", null).attr("type", "cancel").add(new XmlNode(refused, "urn:ietf:params:xml:ns:xmpp-stanzas")));
            s.send(err);
            return;
        }
        XmlNode subject = msg.child("subject", null);
        if (subject != null) room.subject = subject.text;
        XmlNode body = msg.child("body", null);
        XmlNode edit = firstWithNs(msg, NS_EDITING);
        XmlNode reaction = msg.child("reaction", NS_REACTIONS);
        if (reaction != null) react(roomJid, s.bareJid(), reaction);
        if (edit != null) {
            ArchivedMessage target = findArchived(roomJid, edit.attr("id"));
            if (target == null || !bare(target.from).equals(s.bareJid())) return;
            applyChange(target, edit, body);
            List<Session> audience = new ArrayList<>();
            for (String occupant : room.occupants.values()) if (sessions.get(occupant) != null) audience.add(sessions.get(occupant));
            announceChange(roomJid, target, audience, roomJid);
            return;
        } else if (body != null) {
            // As in 1:1 chats, the sender's own message id is kept (edits name it), unless the room already has it.
            String id = msg.attr("id") != null && findArchived(roomJid, msg.attr("id")) == null ? msg.attr("id") : null;
            ArchivedMessage archived = new ArchivedMessage(id != null ? id : String.valueOf(ids.incrementAndGet()), s.fullJid, roomJid, "groupchat",
                    System.currentTimeMillis(), body.text, msg.copy());
            archive.computeIfAbsent(roomJid, k -> new CopyOnWriteArrayList<>()).add(archived);
            msg.add(new XmlNode("stanza-id", "urn:xmpp:sid:0").attr("id", archived.id).attr("by", roomJid));
            for (String member : room.members) recent(member, roomJid, "groupchat", archived, !member.equals(s.bareJid()));
        }
        msg.attrs.put("from", roomJid + "/" + nick);
        for (String occupant : new ArrayList<>(room.occupants.values())) {
            Session target = sessions.get(occupant);
            if (target == null) continue;
            XmlNode copy = msg.copy();
            copy.attrs.put("to", occupant);
            target.send(copy);
        }
    }

    private static String nickOf(Room room, String fullJid) {
        for (Map.Entry<String, String> e : room.occupants.entrySet()) if (e.getValue().equals(fullJid)) return e.getKey();
        return null;
    }

    // ---------------------------------------------------------------- presence

    private void handlePresence(Session s, XmlNode presence) {
        String to = presence.attr("to");
        String type = presence.attr("type");
        if (to != null && bare(to).endsWith("@" + conferenceDomain())) {
            handleRoomPresence(s, presence, bare(to), resource(to));
            return;
        }
        if (to != null) {
            String contact = bare(to);
            if ("subscribe".equals(type) || "subscribed".equals(type)) {
                // Directory contacts are approved at once: both rosters get a mutual entry.
                rosters.computeIfAbsent(s.bareJid(), k -> new ConcurrentHashMap<>()).put(contact, "both");
                rosters.computeIfAbsent(contact, k -> new ConcurrentHashMap<>()).put(s.bareJid(), "both");
                pushRoster(s.bareJid(), contact, "both");
                pushRoster(contact, s.bareJid(), "both");
                s.send(new XmlNode("presence", null).attr("from", contact).attr("to", s.bareJid()).attr("type", "subscribed"));
                for (Session other : sessionsOf(contact)) sendPresencesOf(s.bareJid(), other);
                sendPresencesOf(contact, s);
            } else if ("unsubscribe".equals(type) || "unsubscribed".equals(type)) {
                rosters.computeIfAbsent(s.bareJid(), k -> new ConcurrentHashMap<>()).remove(contact);
                rosters.computeIfAbsent(contact, k -> new ConcurrentHashMap<>()).remove(s.bareJid());
                pushRoster(s.bareJid(), contact, "remove");
                pushRoster(contact, s.bareJid(), "remove");
            } else if ("probe".equals(type)) {
                sendPresencesOf(contact, s);
            } else {
                for (Session target : sessionsOf(contact)) target.send(presence);
            }
            return;
        }
        boolean first = !s.available;
        if ("unavailable".equals(type)) {
            s.available = false;
            presences.remove(s.fullJid);
        } else {
            s.available = true;
            presences.put(s.fullJid, withNote(s.bareJid(), presence).copy());
        }
        broadcastPresence(s.bareJid(), presence);
        if (first && s.available) {
            for (String contact : getRoster(s.bareJid()).keySet()) sendPresencesOf(contact, s);
            for (Session other : sessionsOf(s.bareJid())) if (other != s) sendPresencesOf(s.bareJid(), s);
        }
    }

    private void sendPresencesOf(String contact, Session target) {
        for (Map.Entry<String, XmlNode> e : presences.entrySet()) {
            if (!bare(e.getKey()).equals(contact) || e.getKey().equals(target.fullJid)) continue;
            XmlNode copy = e.getValue().copy();
            copy.attrs.put("from", e.getKey());
            copy.attrs.put("to", target.fullJid);
            target.send(copy);
        }
    }

    private void broadcastPresence(String owner, XmlNode presence) {
        Set<String> audience = new LinkedHashSet<>();
        for (Map.Entry<String, Map<String, String>> r : rosters.entrySet()) {
            if (r.getValue().containsKey(owner)) audience.add(r.getKey());
        }
        audience.add(owner);
        for (Session watcher : sessions.values()) {
            // Clients that show this user in their roster window see the change too.
            if (watcher.window.contains(owner)) audience.add(watcher.bareJid());
        }
        for (String user : audience) {
            // the user's own resources get it too, the sending one included (RFC 6121, 4.2.2)
            for (Session target : sessionsOf(user)) {
                XmlNode copy = presence.copy();
                copy.attrs.put("to", target.fullJid);
                target.send(copy);
            }
        }
    }

    private void handleRoomPresence(Session s, XmlNode presence, String roomJid, String nick) {
        if ("unavailable".equals(presence.attr("type"))) {
            Room room = rooms.get(roomJid);
            if (room != null) leaveRoom(room, s.fullJid);
            return;
        }
        boolean created = false;
        Room room = rooms.get(roomJid);
        if (room == null) {
            room = new Room(roomJid);
            rooms.put(roomJid, room);
            created = true;
        }
        synchronized (room) {
            String existing = room.occupants.get(nick);
            if (existing != null && !existing.equals(s.fullJid)) {
                s.send(new XmlNode("presence", null).attr("from", roomJid + "/" + nick).attr("to", s.fullJid).attr("type", "error")
                        .add(new XmlNode("error", null).attr("type", "cancel").add(new XmlNode("conflict", "urn:ietf:params:xml:ns:xmpp-stanzas"))));
                return;
            }
            for (Map.Entry<String, String> e : room.occupants.entrySet()) {
                s.send(occupantPresence(roomJid, e.getKey(), e.getValue(), s.fullJid, false, false));
            }
            room.occupants.put(nick, s.fullJid);
            room.members.add(s.bareJid());
            for (Map.Entry<String, String> e : room.occupants.entrySet()) {
                Session target = sessions.get(e.getValue());
                if (target == null) continue;
                boolean self = target == s;
                target.send(occupantPresence(roomJid, nick, s.fullJid, target.fullJid, self, self && created));
            }
            s.send(new XmlNode("message", null).attr("from", roomJid).attr("to", s.fullJid).attr("type", "groupchat")
                    .add(new XmlNode("subject", null).text(room.subject)));
        }
    }

    private XmlNode occupantPresence(String roomJid, String nick, String occupantJid, String to, boolean self, boolean created) {
        XmlNode x = new XmlNode("x", "http://jabber.org/protocol/muc#user")
                .add(new XmlNode("item", null).attr("jid", occupantJid).attr("affiliation", "member").attr("role", "participant"));
        if (self) x.add(new XmlNode("status", null).attr("code", "110"));
        if (created) x.add(new XmlNode("status", null).attr("code", "201"));
        return new XmlNode("presence", null).attr("from", roomJid + "/" + nick).attr("to", to).add(x);
    }

    private void leaveRoom(Room room, String fullJid) {
        synchronized (room) {
            String nick = nickOf(room, fullJid);
            if (nick == null) return;
            for (String occupant : new ArrayList<>(room.occupants.values())) {
                Session target = sessions.get(occupant);
                if (target == null) continue;
                XmlNode p = occupantPresence(room.jid, nick, fullJid, occupant, occupant.equals(fullJid), false);
                p.attrs.put("type", "unavailable");
                target.send(p);
            }
            room.occupants.remove(nick);
        }
    }

    // ---------------------------------------------------------------- helpers

    private List<Session> sessionsOf(String bareJid) {
        List<Session> out = new ArrayList<>();
        for (Map.Entry<String, Session> e : sessions.entrySet()) if (bare(e.getKey()).equals(bareJid)) out.add(e.getValue());
        return out;
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
    }

    static String resource(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? "" : jid.substring(slash + 1);
    }

    static String conversationKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static Map<String, String> scramFields(String s) {
        Map<String, String> out = new HashMap<>();
        for (String part : s.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) out.put(part.substring(0, eq), part.substring(eq + 1));
        }
        return out;
    }

    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] pbkdf2(String password, byte[] salt, int iterations) throws Exception {
        SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return f.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 160)).getEncoded();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        String domain = args.length > 0 ? args[0] : "localhost";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 5222;
        XmppServerStandIn server = new XmppServerStandIn(domain, port);
        for (int i = 2; i + 1 < args.length; i += 2) server.addUser(args[i], args[i + 1]);
        System.out.println("XMPP stand-in for " + domain + " on 127.0.0.1:" + server.getPort() + ", uploads on " + server.getHttpPort());
        Thread.currentThread().join();
    }
}
