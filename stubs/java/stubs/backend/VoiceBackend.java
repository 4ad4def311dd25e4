/*
 * Stand-in for the app's REST backend (token service, voice API, address book, settings), which can't be had
 * here. It serves on loopback the paths the app's Retrofit interfaces call, whatever prefix the base URL adds
 * (e.g. /legacy/voice/). State is real and kept per user: tokens are issued for the credentials given and
 * checked on every call; settings, voicemails, contacts, blocked numbers, hunt-group agent state are stored
 * and changed by the calls. Start it in-process (new VoiceBackend(0).start()) or from the command line:
 *   java -cp <classes> stubs.backend.VoiceBackend [port] [user:password ...]
 * and point the app's host settings at http://127.0.0.1:<port>/.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VoiceBackend {

    /** One account and everything the server keeps for it. */
    public static final class Account {
        public final String username;
        final String password;
        final String number;
        final JsonObject voicemailSettings = new JsonObject();
        String pin = "";
        byte[] customGreeting;
        /** The user's own avatar picture, as uploaded. */
        public byte[] avatar;
        final List<JsonObject> voicemails = new ArrayList<>();
        final Map<Long, byte[]> voicemailContent = new ConcurrentHashMap<>();
        long nextVoicemailId = 1;
        JsonObject fmFm = new JsonObject();
        long forwardTimeout = 20;
        JsonObject callerId = new JsonObject();
        /** The carrier settings this user's device last sent. */
        public JsonObject pstnSettings = new JsonObject();
        final JsonArray phoneNumbers = new JsonArray();
        final JsonArray huntGroups = new JsonArray();
        public JsonObject silentMode;
        final Map<String, JsonObject> blocked = new LinkedHashMap<>();
        final Map<String, JsonObject> privateContacts = new LinkedHashMap<>();
        /** Favorite contacts and primary phone numbers, keyed by contact id. */
        public final Map<String, JsonObject> favorites = new LinkedHashMap<>();
        public final Map<String, JsonObject> primaryPhoneNumbers = new LinkedHashMap<>();
        public final JsonArray callRatings = new JsonArray();
        /** The user's call history as the server keeps it, newest first, and the calls reported as spam. */
        final List<JsonObject> calls = new ArrayList<>();
        public final JsonArray spamReports = new JsonArray();
        public final JsonArray forwarded = new JsonArray();
        /** The licences v1/features grants (the app's UserLicenses "licenses": voice, settings, ... with details); none by default. */
        public final JsonObject licenses = new JsonObject();
        public JsonObject pushSubscription;
        /** The co-branding logo the control panel sets for the account; none by default. */
        public String coBrandingLogoUrl;
        /** The client-instance settings the app last sent (with their lastUpdate), and its instances by device id. */
        JsonObject clientInstanceSettings = new JsonObject();
        final Map<String, JsonObject> clientInstances = new LinkedHashMap<>();
        boolean contactsSourceRegistered;
        String contactCenterPop;
        int sipDevices;

        Account(String username, String password, String number) {
            this.username = username;
            this.password = password;
            this.number = number;
            voicemailSettings.addProperty("isForwardingEnabled", false);
            voicemailSettings.addProperty("isNotificationEnabled", true);
            voicemailSettings.addProperty("isTranscriptionEnabled", false);
            voicemailSettings.add("notificationAddresses", new JsonArray());
            fmFm.addProperty("mode", "Simultaneous");
            fmFm.addProperty("ringTimeout", 20);
            fmFm.add("members", new JsonArray());
            callerId.addProperty("id", "cid-" + number);
            callerId.addProperty("number", number);
            callerId.addProperty("name", username);
            phoneNumbers.add(callerId.deepCopy());
        }
    }

    /** An issued token and whom it belongs to. */
    static final class Token {
        final Account account;
        final String scope;
        final long expiresAt;

        Token(Account account, String scope, long expiresAt) {
            this.account = account;
            this.scope = scope;
            this.expiresAt = expiresAt;
        }
    }

    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface Route {
        Object handle(Call call) throws IOException;
    }

    /** One request being served. */
    static final class Call {
        final HttpExchange exchange;
        final Matcher match;
        final byte[] body;
        final Map<String, String> query;
        Account account;

        Call(HttpExchange exchange, Matcher match, byte[] body, Map<String, String> query) {
            this.exchange = exchange;
            this.match = match;
            this.body = body;
            this.query = query;
        }

        JsonElement json() {
            if (body.length == 0) throw new HttpError(400, "body required");
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        Map<String, String> form() {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** A raw body answer (audio, text). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final Object EMPTY = new Object();
    private static final Gson GSON = new Gson();

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> loginCodes = new ConcurrentHashMap<>();
    private final Map<String, Account> agentSessions = new ConcurrentHashMap<>();
    /** Advanced hunt groups the address book lists, by contact id, and their queue status by hunt-group id. */
    private final Map<String, JsonObject> directoryHuntGroups = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> huntGroupStatuses = new ConcurrentHashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    private volatile String minimumAppVersion = "2.0.0";
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private long tokenLifetimeMillis = 3600_000L;

    private volatile String messagingHost;
    private volatile int messagingPort;
    private volatile String messagingDomain;
    private volatile int configurationVersion = 1;
    private volatile String sipHost;
    private volatile int sipPort;
    private volatile String sipTransport;

    public VoiceBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        registerRoutes();
    }

    public VoiceBackend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL that app settings point at, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Account addUser(String username, String password, String number) {
        Account account = new Account(username, password, number);
        accounts.put(username, account);
        return account;
    }

    /** The administrator removes a user: it leaves the address book. */
    public void removeUser(String username) {
        accounts.remove(username);
    }

    public Account account(String username) {
        return accounts.get(username);
    }

    /**
     * The company XMPP server the account configuration names (users log in there with their own
     * name and password); until set, the configuration carries no messaging account.
     */
    public void setMessagingServer(String host, int port, String domain) {
        messagingHost = host;
        messagingPort = port;
        messagingDomain = domain;
    }

    /** An administrator changes the account configuration: its version goes up. */
    /** The SIP registrar the account configuration names (each user registers with its own number). */
    public void setSipServer(String host, int port, String transport) {
        sipHost = host;
        sipPort = port;
        sipTransport = transport;
        configurationVersion++;
    }

    public void bumpConfigurationVersion() {
        configurationVersion++;
    }

    /** The administrator raises the oldest app version the release channel still accepts. */
    public void setMinimumAppVersion(String version) {
        minimumAppVersion = version;
    }

    public void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    /** Drops every issued token, as a server restart or a revoked session would. */
    public void revokeTokens() {
        tokens.clear();
        refreshTokens.clear();
    }

    /** A voicemail arrives in the user's box. */
    public long depositVoicemail(String username, String from, String fromName, int durationSeconds,
                                 String transcript, byte[] audio) {
        Account account = accounts.get(username);
        synchronized (account) {
            long id = account.nextVoicemailId++;
            JsonObject record = new JsonObject();
            record.addProperty("id", id);
            record.addProperty("from", from);
            record.addProperty("fromName", fromName);
            record.addProperty("date", System.currentTimeMillis());
            record.addProperty("duration", durationSeconds);
            record.addProperty("wasRead", false);
            record.addProperty("transcript", transcript);
            account.voicemails.add(0, record);
            account.voicemailContent.put(id, audio);
            return id;
        }
    }

    /** An administrator adds the user to a hunt group. */
    public void addHuntGroup(String username, String id, String name) {
        Account account = accounts.get(username);
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("name", name);
        group.addProperty("isLoggedIn", true);
        synchronized (account) {
            account.huntGroups.add(group);
        }
    }

    /** The address book lists an advanced hunt group; its queue status is served once set. */
    public void addAdvancedHuntGroup(String id, int huntGroupId, String name) {
        JsonObject contact = new JsonObject();
        contact.addProperty("id", id);
        contact.addProperty("displayName", name);
        contact.addProperty("type", "advancedHuntGroup");
        contact.addProperty("huntGroupId", huntGroupId);
        directoryHuntGroups.put(id, contact);
    }

    /** The queue status of the hunt group with the given id. */
    public void setHuntGroupStatus(int huntGroupId, int callsInQueue, long averageWaitTime,
            int signedInAgents, int agentsWithCustomers, int queueThreshold, int waitTimeThreshold) {
        JsonObject status = new JsonObject();
        status.addProperty("callsInQueue", callsInQueue);
        status.addProperty("averageWaitTime", averageWaitTime);
        status.addProperty("signedInAgents", signedInAgents);
        status.addProperty("agentsWithCustomers", agentsWithCustomers);
        status.addProperty("queueThreshold", queueThreshold);
        status.addProperty("waitTimeThreshold", waitTimeThreshold);
        huntGroupStatuses.put(huntGroupId, status);
    }

    /** The user's account gets a contact center at the given POP. */
    public void addContactCenter(String username, String pop) {
        accounts.get(username).contactCenterPop = pop;
    }

    /** Whether the user has an open tele-agent session. */
    public boolean hasAgentSession(String username) {
        return agentSessions.containsValue(accounts.get(username));
    }

    /** Another number the user may present as caller id. */
    /** A call lands in the user's call history (type "Incoming", "Outgoing", "Missed" or "Cancelled"). */
    public void logCall(String username, String uid, String type, String number, String name, long timeMillis,
                        long durationSeconds) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        JsonObject call = new JsonObject();
        call.addProperty("uid", uid);
        call.addProperty("callId", "");
        call.addProperty("type", type);
        call.addProperty("timestamp", format.format(new java.util.Date(timeMillis)));
        call.addProperty("duration", durationSeconds);
        call.addProperty("callerName", name);
        call.addProperty("callerPhoneNumber", number);
        JsonObject features = new JsonObject();
        features.addProperty("callType", "");
        features.addProperty("hgName", "");
        features.addProperty("hgClientName", "");
        call.add("xFeatures", features);
        Account account = accounts.get(username);
        synchronized (account) {
            account.calls.add(call);
            account.calls.sort((x, y) -> y.get("timestamp").getAsString().compareTo(x.get("timestamp").getAsString()));
        }
    }

    public void addPhoneNumber(String username, String id, String number, String name) {
        Account account = accounts.get(username);
        JsonObject phone = new JsonObject();
        phone.addProperty("id", id);
        phone.addProperty("number", number);
        phone.addProperty("name", name);
        synchronized (account) {
            account.phoneNumbers.add(phone);
        }
    }

    private void route(String method, String pathRegex, boolean authenticated, Route route) {
        routes.add(new Object[]{method, Pattern.compile("(?:/.*)?/" + pathRegex), authenticated, route});
    }

    private void registerRoutes() {
        // --- sign-in ---
        route("GET", "sts/login", false, c -> new Raw("text/html", loginPage(c.query.get("redirect_uri"), null)));
        route("POST", "sts/login", false, this::webLogin);
        route("POST", "auth/connect/token", false, this::token);
        route("POST", "ststoken", false, this::token);

        // --- voicemail records ---
        route("GET", "voiceMails/getRecords", true, c -> {
            int count = intParam(c, "count", Integer.MAX_VALUE);
            int offset = intParam(c, "offset", 0);
            JsonArray records = new JsonArray();
            List<JsonObject> all = c.account.voicemails;
            for (int i = offset; i < all.size() && records.size() < count; i++) records.add(all.get(i).deepCopy());
            JsonObject response = new JsonObject();
            response.add("records", records);
            response.addProperty("totalCount", all.size());
            return response;
        });
        route("GET", "voiceMails/getTotalUnread", true, c -> {
            JsonObject response = new JsonObject();
            response.addProperty("totalUnread", unread(c.account));
            return response;
        });
        route("GET", "voiceMails/getVoiceMailUsage", true, c -> {
            JsonObject response = new JsonObject();
            long seconds = 0;
            for (JsonObject v : c.account.voicemails) seconds += v.get("duration").getAsLong();
            response.addProperty("count", c.account.voicemails.size());
            response.addProperty("usedSeconds", seconds);
            response.addProperty("maxCount", 100);
            return response;
        });
        route("POST", "voiceMails/updateRecordsWasRead", true, c -> {
            JsonObject request = c.json().getAsJsonObject();
            boolean wasRead = !request.has("wasRead") || request.get("wasRead").getAsBoolean();
            for (long id : ids(request)) findVoicemail(c.account, id).addProperty("wasRead", wasRead);
            return EMPTY;
        });
        route("POST", "voiceMails/updateAllRecordsWasRead", true, c -> {
            boolean wasRead = true;
            if (c.body.length > 0) {
                JsonObject request = c.json().getAsJsonObject();
                if (request.has("wasRead")) wasRead = request.get("wasRead").getAsBoolean();
            }
            for (JsonObject v : c.account.voicemails) v.addProperty("wasRead", wasRead);
            return EMPTY;
        });
        route("POST", "voiceMails/deleteRecords", true, c -> {
            for (long id : ids(c.json().getAsJsonObject())) {
                c.account.voicemails.remove(findVoicemail(c.account, id));
                c.account.voicemailContent.remove(id);
            }
            return EMPTY;
        });
        route("DELETE", "voiceMails/deleteAllRecords", true, c -> {
            String wasRead = c.query.get("wasRead");
            for (Iterator<JsonObject> it = c.account.voicemails.iterator(); it.hasNext(); ) {
                JsonObject v = it.next();
                if (wasRead == null || v.get("wasRead").getAsBoolean() == Boolean.parseBoolean(wasRead)) {
                    it.remove();
                    c.account.voicemailContent.remove(v.get("id").getAsLong());
                }
            }
            return EMPTY;
        });
        route("GET", "voiceMails/getRecordContent", true, c -> {
            long id = longParamIgnoreCase(c, "voiceMailID");
            findVoicemail(c.account, id);
            return new Raw("audio/wav", c.account.voicemailContent.get(id));
        });
        route("GET", "voiceMails/getRecordTranscript", true, c -> {
            JsonObject v = findVoicemail(c.account, longParamIgnoreCase(c, "voiceMailID"));
            JsonObject response = new JsonObject();
            response.add("transcript", v.get("transcript"));
            return response;
        });
        route("POST", "voiceMails/sendRecords", true, c -> {
            JsonObject request = c.json().getAsJsonObject();
            for (long id : ids(request)) findVoicemail(c.account, id);
            c.account.forwarded.add(request);
            return EMPTY;
        });

        // --- voicemail settings, greeting, PIN ---
        route("GET", "voiceMails/getUserSettingsInfo", true, c -> fullVoicemailSettings(c.account));
        route("POST", "voiceMails/updateUserSettingsInfo", true, c -> {
            JsonObject request = c.json().getAsJsonObject();
            for (String key : new String[]{"isForwardingEnabled", "isNotificationEnabled", "isTranscriptionEnabled"}) {
                if (request.has(key)) c.account.voicemailSettings.add(key, request.get(key));
            }
            if (request.has("notificationAddresses")) {
                JsonArray addresses = request.getAsJsonArray("notificationAddresses");
                for (JsonElement address : addresses) {
                    if (!address.getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        throw new HttpError(400, "invalid address " + address.getAsString());
                    }
                }
                c.account.voicemailSettings.add("notificationAddresses", addresses);
            }
            return fullVoicemailSettings(c.account);
        });
        route("POST", "voiceMails/resetPin", true, c -> {
            String pin = c.json().getAsJsonObject().get("pin").getAsString();
            if (!pin.matches("\\d{4,10}")) throw new HttpError(400, "PIN must be 4 to 10 digits");
            c.account.pin = pin;
            return EMPTY;
        });
        route("POST", "voiceMails/uploadGreeting", true, c -> {
            byte[] audio = multipartFile(c);
            if (audio.length == 0) throw new HttpError(400, "empty greeting");
            c.account.customGreeting = audio;
            return EMPTY;
        });
        route("GET", "voiceMails/downloadGreeting", true, c -> {
            boolean custom = Boolean.parseBoolean(c.query.get("custom"));
            if (custom) {
                if (c.account.customGreeting == null) throw new HttpError(404, "no custom greeting");
                return new Raw("audio/aac", c.account.customGreeting);
            }
            return new Raw("audio/aac", ("default greeting of " + c.account.number).getBytes(StandardCharsets.UTF_8));
        });
        route("GET", "voiceMails/resetGreeting", true, c -> {
            c.account.customGreeting = null;
            return EMPTY;
        });

        // --- FMFM and forward timeout ---
        route("GET", "users/getFmFmSettings", true, c -> c.account.fmFm.deepCopy());
        route("PUT", "users/updateFmFmSettings", true, c -> {
            JsonObject request = c.json().getAsJsonObject();
            String mode = request.has("mode") ? request.get("mode").getAsString() : "";
            if (!mode.equals("Simultaneous") && !mode.equals("Sequential")) throw new HttpError(400, "bad mode " + mode);
            for (JsonElement member : request.getAsJsonArray("members")) {
                String number = member.getAsJsonObject().get("number").getAsString();
                if (!number.matches("\\+?[0-9*#]{2,20}")) throw new HttpError(400, "bad number " + number);
            }
            c.account.fmFm = request;
            return request.deepCopy();
        });
        route("GET", "users/getTimeout", true, c -> {
            JsonObject response = new JsonObject();
            response.addProperty("forwardTimeout", c.account.forwardTimeout);
            return response;
        });
        route("PUT", "users/updateTimeout", true, c -> {
            long timeout = c.json().getAsJsonObject().get("forwardTimeout").getAsLong();
            if (timeout < 5 || timeout > 120) throw new HttpError(400, "timeout out of range");
            c.account.forwardTimeout = timeout;
            return EMPTY;
        });

        // --- caller id, phone numbers, hunt groups, call rating, devices ---
        route("GET", "v2/users/_me/properties/caller-id", true, c -> c.account.callerId.deepCopy());
        route("PUT", "v2/users/_me/properties/caller-id", true, c -> {
            String number = c.json().getAsJsonObject().get("number").getAsString();
            for (JsonElement phone : c.account.phoneNumbers) {
                if (phone.getAsJsonObject().get("number").getAsString().equals(number)) {
                    c.account.callerId = phone.getAsJsonObject().deepCopy();
                    return EMPTY;
                }
            }
            throw new HttpError(400, "number not assigned to user");
        });
        route("GET", "v2/users/_me/phone-numbers", true, c -> {
            JsonObject response = new JsonObject();
            response.add("callerIds", c.account.phoneNumbers.deepCopy());
            return response;
        });
        route("GET", "hunt-groups", true, c -> {
            JsonObject response = new JsonObject();
            response.add("huntGroups", c.account.huntGroups.deepCopy());
            return response;
        });
        route("GET", "hunt-groups/([0-9]+)/status", true, c -> {
            JsonObject status = huntGroupStatuses.get(Integer.parseInt(c.match.group(1)));
            if (status == null) throw new HttpError(404, "no hunt group " + c.match.group(1));
            return status.deepCopy();
        });
        route("POST", "hunt-groups/([^/]+)/agents/_me/(login|logout)", true, c -> {
            JsonObject group = findHuntGroup(c.account, c.match.group(1));
            group.addProperty("isLoggedIn", c.match.group(2).equals("login"));
            return EMPTY;
        });
        // --- call history: up to count calls after the call lastCallId (the newest first); spam reports ---
        route("GET", "v2/users/_me/call-history", true, c -> {
            int count = Integer.parseInt(c.query.getOrDefault("count", "50"));
            int start = 0;
            String after = c.query.get("lastCallId");
            for (int i = 0; after != null && i < c.account.calls.size(); i++) {
                if (c.account.calls.get(i).get("uid").getAsString().equals(after)) start = i + 1;
            }
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(start + count, c.account.calls.size()); i++) page.add(c.account.calls.get(i));
            JsonObject response = new JsonObject();
            response.add("calls", page);
            return response;
        });
        route("POST", "v2/users/_me/spam-reports", true, c -> {
            c.account.spamReports.add(c.json());
            return EMPTY;
        });
        route("POST", "v2/accounts/_me/users/_me/call-rating", true, c -> {
            c.account.callRatings.add(c.json());
            return EMPTY;
        });
        route("POST", "sip-devices", true, c -> {
            c.account.sipDevices++;
            return EMPTY;
        });
        route("PUT", "users/subscribeToPush", true, c -> {
            c.account.pushSubscription = c.json().getAsJsonObject();
            return EMPTY;
        });
        route("PUT", "users/deleteDevice", true, c -> {
            c.account.pushSubscription = null;
            return EMPTY;
        });

        // --- client instances ---
        route("GET", "common/settings/client-instance", true, c -> c.account.clientInstanceSettings.deepCopy());
        route("PUT", "common/settings/client-instance", true, c -> {
            JsonObject settings = c.json().getAsJsonObject();
            settings.addProperty("lastUpdate", System.currentTimeMillis());
            c.account.clientInstanceSettings = settings;
            return EMPTY;
        });
        route("PUT", "common/client-instances/([^/]+)", true, c -> {
            c.account.clientInstances.put(c.match.group(1), c.json().getAsJsonObject());
            return EMPTY;
        });
        route("PUT", "common/client-instances/([^/]+)/heartbeat", true, c -> {
            JsonObject instance = c.account.clientInstances.computeIfAbsent(c.match.group(1), id -> new JsonObject());
            instance.addProperty("heartbeat", Long.parseLong(c.query.get("time")));
            return EMPTY;
        });
        route("DELETE", "common/client-instances/([^/]+)", true, c -> {
            c.account.clientInstances.remove(c.match.group(1));
            return EMPTY;
        });

        // --- silent mode ---
        route("POST", "v2/devices/_me/silent-mode", true, c -> {
            c.account.silentMode = c.json().getAsJsonObject();
            return EMPTY;
        });
        route("DELETE", "v2/devices/_me/silent-mode", true, c -> {
            c.account.silentMode = null;
            return EMPTY;
        });

        // --- blocked numbers ---
        route("GET", "v2/users/_me/blocked-phone-numbers", true, c -> {
            int offset = intParam(c, "offset", 0);
            int count = intParam(c, "count", Integer.MAX_VALUE);
            JsonArray list = new JsonArray();
            int i = 0;
            for (JsonObject entry : c.account.blocked.values()) {
                if (i++ >= offset && list.size() < count) list.add(entry.deepCopy());
            }
            JsonObject response = new JsonObject();
            response.add("blockedPhoneNumbers", list);
            return response;
        });
        route("POST", "v2/users/_me/blocked-phone-numbers", true, c -> {
            JsonObject entry = c.json().getAsJsonObject();
            String number = entry.get("phoneNumber").getAsString();
            if (!number.matches("\\+?[0-9]{3,20}")) throw new HttpError(400, "bad number " + number);
            c.account.blocked.put(number, entry);
            return EMPTY;
        });
        route("DELETE", "v2/users/_me/blocked-phone-numbers/([^/]+)", true, c -> {
            // a path segment keeps '+' literal (only query strings use it for a space)
            String number = URLDecoder.decode(c.match.group(1).replace("+", "%2B"), StandardCharsets.UTF_8);
            if (c.account.blocked.remove(number) == null) throw new HttpError(404, "not blocked");
            return EMPTY;
        });

        // --- favorites and primary phone numbers ---
        route("GET", "v2/users/_me/favorites", true, c -> favoritesState(c.account));
        route("PATCH", "v2/users/_me/favorites", true, c -> {
            JsonObject request = c.json().getAsJsonObject();
            for (JsonElement e : arrayOrEmpty(request, "removeFavorites")) c.account.favorites.remove(stringOrNull(e.getAsJsonObject(), "id"));
            for (JsonElement e : arrayOrEmpty(request, "addFavorites")) c.account.favorites.put(stringOrNull(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            for (JsonElement e : arrayOrEmpty(request, "removePrimaryPhoneNumbers")) c.account.primaryPhoneNumbers.remove(stringOrNull(e.getAsJsonObject(), "id"));
            for (JsonElement e : arrayOrEmpty(request, "addPrimaryPhoneNumbers")) c.account.primaryPhoneNumbers.put(stringOrNull(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            return favoritesState(c.account);
        });

        // --- private contacts and the contacts-source device ---
        route("GET", "private-contacts", true, c -> {
            String type = c.query.get("contactType");
            JsonArray list = new JsonArray();
            for (JsonObject contact : c.account.privateContacts.values()) {
                if (type == null || type.equals(stringOrNull(contact, "contactType"))) list.add(contact.deepCopy());
            }
            return list;
        });
        route("POST", "private-contacts", true, c -> {
            for (JsonElement e : contactsArray(c)) {
                JsonObject contact = e.getAsJsonObject();
                if (!contact.has("id") || contact.get("id").isJsonNull()) contact.addProperty("id", newId());
                c.account.privateContacts.put(contact.get("id").getAsString(), contact);
            }
            return EMPTY;
        });
        route("PUT", "private-contacts", true, c -> {
            for (JsonElement e : contactsArray(c)) {
                JsonObject contact = e.getAsJsonObject();
                String id = stringOrNull(contact, "id");
                if (id == null || !c.account.privateContacts.containsKey(id)) throw new HttpError(404, "no contact " + id);
                c.account.privateContacts.put(id, contact);
            }
            return EMPTY;
        });
        route("DELETE", "private-contacts", true, c -> {
            for (JsonElement e : contactsArray(c)) c.account.privateContacts.remove(e.isJsonPrimitive() ? e.getAsString() : stringOrNull(e.getAsJsonObject(), "id"));
            return EMPTY;
        });
        route("PUT", "v2/devices/_me/pstn-settings", true, c -> {
            JsonObject settings = c.json().getAsJsonObject();
            if (!settings.has("pstnNumber")) throw new HttpError(400, "pstnNumber required");
            c.account.pstnSettings = settings.deepCopy();
            return EMPTY;
        });
        route("GET", "devices/_me", true, c -> {
            JsonObject response = new JsonObject();
            response.addProperty("isRegistered", c.account.contactsSourceRegistered);
            return response;
        });
        route("PUT", "devices/_me", true, c -> {
            c.account.contactsSourceRegistered = true;
            return EMPTY;
        });
        route("DELETE", "devices/_me", true, c -> {
            c.account.contactsSourceRegistered = false;
            return EMPTY;
        });

        // --- address book (the users of this server) ---
        route("GET", "address-book/v3/contacts/_me", true, c -> {
            JsonObject response = new JsonObject();
            response.addProperty("id", c.account.username);
            return response;
        });
        route("GET", "address-book/v3/avatars/_me", true, c -> {
            JsonObject response = new JsonObject();
            response.addProperty("url", c.account.avatar == null ? null : baseUrl() + "address-book/v3/avatars/" + c.account.username);
            return response;
        });
        route("PUT", "address-book/v3/avatars/_me", true, c -> {
            c.account.avatar = java.util.Base64.getDecoder().decode(c.json().getAsJsonObject().get("avatar").getAsString());
            return EMPTY;
        });
        route("GET", "address-book/v3/avatars/([^/]+)", true, c -> {
            Account other = accounts.get(URLDecoder.decode(c.match.group(1), StandardCharsets.UTF_8));
            if (other == null || other.avatar == null) throw new HttpError(404, "no such avatar");
            return new Raw("image/png", other.avatar);
        });
        route("GET", "address-book/v3/contacts/([^/]+)", true, c -> {
            Account other = accounts.get(URLDecoder.decode(c.match.group(1), StandardCharsets.UTF_8));
            JsonObject huntGroup = directoryHuntGroups.get(URLDecoder.decode(c.match.group(1), StandardCharsets.UTF_8));
            if (huntGroup != null) return huntGroup.deepCopy();
            if (other == null) throw new HttpError(404, "no such contact");
            return addressBookEntry(other);
        });
        route("GET", "address-book/v3/contacts", true, c -> {
            String query = c.query.get("query");
            JsonArray list = new JsonArray();
            for (Account other : accounts.values()) {
                if (query == null || other.username.toLowerCase().contains(query.toLowerCase())
                        || other.number.contains(query)) {
                    list.add(addressBookEntry(other));
                }
            }
            for (JsonObject huntGroup : directoryHuntGroups.values()) {
                if (query == null || huntGroup.get("displayName").getAsString().toLowerCase().contains(query.toLowerCase())) {
                    list.add(huntGroup.deepCopy());
                }
            }
            JsonObject response = new JsonObject();
            response.add("contacts", list);
            return response;
        });

        route("GET", "v2/accounts/_me/control-panel-settings", true, c -> {
            JsonObject settings = new JsonObject();
            settings.addProperty("coBrandingLogoUrl", c.account.coBrandingLogoUrl);
            return settings;
        });

        // --- contact center and the tele-agent web service ---
        route("GET", "v2/users/_me/contact-center", true, c -> {
            JsonObject response = new JsonObject();
            response.addProperty("pop", c.account.contactCenterPop);
            response.addProperty("hasContactCenter", c.account.contactCenterPop != null);
            return response;
        });
        route("POST", "cca.ws/default.asmx/OpenSessionForIMUser", false, c -> {
            Map<String, String> form = c.form();
            Token token = validToken(form.get("pcType"));
            Account account = token == null ? null : token.account;
            if (account == null || account.contactCenterPop == null
                    || !account.number.equals(form.get("phoneExt"))) {
                return agentResponse("INVALID_TOKEN");
            }
            String sessionId = newId();
            agentSessions.put(sessionId, account);
            JsonObject response = agentResponse("SUCCESSFUL");
            response.addProperty("sessionId", sessionId);
            return response;
        });
        route("POST", "cca.ws/default.asmx/GetCurrentInCallStatusAndAvailability", false, c -> {
            if (!agentSessions.containsKey(c.form().getOrDefault("sessionId", ""))) return agentResponse("INVALID_TOKEN");
            JsonObject response = agentResponse("SUCCESSFUL");
            response.addProperty("availability", 1);
            return response;
        });
        route("POST", "cca.ws/default.asmx/KeepAlive", false, c ->
                agentResponse(agentSessions.containsKey(c.form().getOrDefault("sessionId", "")) ? "SUCCESSFUL" : "INVALID_TOKEN"));
        route("POST", "cca.ws/default.asmx/CloseSession", false, c ->
                agentResponse(agentSessions.remove(c.form().getOrDefault("sessionId", "")) != null ? "SUCCESSFUL" : "INVALID_TOKEN"));

        // --- the user's account configuration, with the messaging (XMPP) account ---
        route("GET", "common/settings/getUserAccountConfiguration", true, c -> {
            JsonObject response = new JsonObject();
            response.addProperty("id", c.account.username);
            response.addProperty("version", configurationVersion);
            if (messagingHost != null) {
                JsonObject messaging = new JsonObject();
                messaging.addProperty("Server", messagingHost);
                messaging.addProperty("Port", messagingPort);
                messaging.addProperty("Login", c.account.username);
                messaging.addProperty("Password", c.account.password);
                messaging.addProperty("Domain", messagingDomain);
                response.add("messaging", messaging);
            }
            if (sipHost != null) {
                JsonObject sip = new JsonObject();
                sip.addProperty("Server", sipHost);
                sip.addProperty("Port", sipPort);
                sip.addProperty("Login", c.account.number);
                sip.addProperty("AuthName", c.account.number);
                sip.addProperty("Password", c.account.password);
                sip.addProperty("DisplayName", c.account.username);
                sip.addProperty("Transport", sipTransport);
                sip.addProperty("Version", configurationVersion);
                response.add("sip", sip);
            }
            return response;
        });

        // --- features and upgrade status ---
        route("GET", "v1/features", true, c -> {
            JsonObject response = new JsonObject();
            JsonArray features = new JsonArray();
            features.add("voice");
            features.add("voicemail");
            features.add("messaging");
            response.add("features", features);
            response.add("licenses", c.account.licenses.deepCopy());
            return response;
        });
        route("GET", "common/update/channels", true, c -> {
            JsonObject response = new JsonObject();
            response.addProperty("channel", "stable");
            return response;
        });
        route("GET", "common/update/channels/([^/]+)/android/status", true, c -> {
            String version = c.query.get("appVersion");
            if (version == null) throw new HttpError(400, "appVersion required");
            JsonObject response = new JsonObject();
            response.addProperty("isUpgradeRequired", compareVersions(version, minimumAppVersion) < 0);
            return response;
        });
    }

    // ---------------------------------------------------------------- sign-in

    private Object webLogin(Call c) {
        Map<String, String> form = c.form();
        Account account = accounts.get(form.getOrDefault("username", ""));
        String redirect = form.getOrDefault("redirect_uri", "exampleapp://ststoken");
        if (account == null || !account.password.equals(form.get("password"))) {
            return new Raw("text/html", loginPage(redirect, "Wrong user name or password"));
        }
        String code = newId();
        loginCodes.put(code, account);
        c.exchange.getResponseHeaders().add("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        throw new HttpError(302, "");
    }

    private static byte[] loginPage(String redirect, String error) {
        String page = "<html><body><form method='post' action='login'>"
                + (error == null ? "" : "<p id='error'>" + error + "</p>")
                + "<input type='hidden' name='redirect_uri' value='" + (redirect == null ? "exampleapp://ststoken" : redirect) + "'/>"
                + "<input name='username'/><input name='password' type='password'/><button>Sign in</button>"
                + "</form></body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    private Object token(Call c) {
        Map<String, String> form = c.form();
        String grant = form.getOrDefault("grant_type", "");
        String assertion = form.getOrDefault("assertion", "");
        String scope = form.getOrDefault("scope", "");
        if (form.getOrDefault("client_id", "").isEmpty()) throw new HttpError(400, "{\"error\":\"invalid_client\"}");
        Account account;
        switch (grant) {
            case "authorization_code":
                account = loginCodes.remove(assertion);
                break;
            case "password": {
                String decoded = new String(Base64.getDecoder().decode(assertion), StandardCharsets.UTF_8);
                int colon = decoded.indexOf(':');
                account = colon < 0 ? null : accounts.get(decoded.substring(0, colon));
                if (account != null && !account.password.equals(decoded.substring(colon + 1))) account = null;
                break;
            }
            case "refresh_token": {
                Token refresh = refreshTokens.remove(assertion);
                account = refresh == null ? null : refresh.account;
                break;
            }
            default: {
                // token exchange: a valid token of the same user buys a token of another scope
                Token held = validToken(assertion);
                account = held == null ? null : held.account;
            }
        }
        if (account == null) throw new HttpError(400, "{\"error\":\"invalid_grant\"}");
        String access = accessToken(account);
        String refresh = newId();
        long expiresAt = System.currentTimeMillis() + tokenLifetimeMillis;
        Token token = new Token(account, scope, expiresAt);
        tokens.put(access, token);
        refreshTokens.put(refresh, token);
        JsonObject response = new JsonObject();
        response.addProperty("access_token", access);
        response.addProperty("token_type", "Bearer");
        response.addProperty("expires_in", tokenLifetimeMillis / 1000);
        response.addProperty("refresh_token", refresh);
        response.addProperty("scope", scope);
        return response;
    }

    private Token validToken(String value) {
        Token token = value == null ? null : tokens.get(value);
        if (token == null) return null;
        if (token.expiresAt < System.currentTimeMillis()) {
            tokens.remove(value);
            return null;
        }
        return token;
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Object result;
            int status = 200;
            try {
                result = dispatch(exchange, method, path, body, query);
            } catch (HttpError e) {
                status = e.status;
                result = errorBody(e.getMessage());
            } catch (RuntimeException e) {
                status = 400;
                result = errorBody("bad request: " + e);
            }
            byte[] bytes;
            String type;
            if (result == EMPTY) {
                bytes = new byte[0];
                type = null;
                if (status == 200) status = 204;
            } else if (result instanceof Raw) {
                bytes = ((Raw) result).bytes == null ? new byte[0] : ((Raw) result).bytes;
                type = ((Raw) result).type;
            } else if (result instanceof String) {
                bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                bytes = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            }
            if (type != null) exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }

    private Object dispatch(HttpExchange exchange, String method, String path, byte[] body, Map<String, String> query)
            throws IOException {
        boolean pathKnown = false;
        for (Object[] route : routes) {
            Matcher matcher = ((Pattern) route[1]).matcher(path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route[0].equals(method)) continue;
            Call call = new Call(exchange, matcher, body, query);
            if ((Boolean) route[2]) {
                String authorization = call.header("Authorization");
                Token token = authorization != null && authorization.startsWith("Bearer ")
                        ? validToken(authorization.substring(7)) : null;
                if (token == null) throw new HttpError(401, "unauthorized");
                call.account = token.account;
                synchronized (token.account) {
                    return ((Route) route[3]).handle(call);
                }
            }
            return ((Route) route[3]).handle(call);
        }
        throw new HttpError(pathKnown ? 405 : 404, pathKnown ? "method not allowed" : "not found");
    }

    // ---------------------------------------------------------------- helpers

    /** Errors travel as {"error": ...}; a message that already is JSON goes as it is. */
    private static Object errorBody(String message) {
        if (message == null || message.isEmpty()) return EMPTY;
        if (message.startsWith("{")) return JsonParser.parseString(message);
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static JsonObject agentResponse(String code) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        return response;
    }

    private static JsonObject fullVoicemailSettings(Account account) {
        JsonObject settings = account.voicemailSettings.deepCopy();
        settings.addProperty("pin", account.pin);
        settings.addProperty("isCustomGreeting", account.customGreeting != null);
        return settings;
    }

    private static int unread(Account account) {
        int unread = 0;
        for (JsonObject v : account.voicemails) if (!v.get("wasRead").getAsBoolean()) unread++;
        return unread;
    }

    private static JsonObject findVoicemail(Account account, long id) {
        for (JsonObject v : account.voicemails) if (v.get("id").getAsLong() == id) return v;
        throw new HttpError(404, "no voicemail " + id);
    }

    private static JsonObject findHuntGroup(Account account, String id) {
        for (JsonElement g : account.huntGroups) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
        }
        throw new HttpError(404, "no hunt group " + id);
    }

    private static List<Long> ids(JsonObject request) {
        List<Long> ids = new ArrayList<>();
        JsonElement list = request.has("ids") ? request.get("ids") : request.get("voiceMailIds");
        if (list == null || !list.isJsonArray()) throw new HttpError(400, "ids required");
        for (JsonElement id : list.getAsJsonArray()) ids.add(id.getAsLong());
        return ids;
    }

    private static JsonArray contactsArray(Call c) {
        JsonElement json = c.json();
        if (json.isJsonArray()) return json.getAsJsonArray();
        JsonObject object = json.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getValue().isJsonArray()) return entry.getValue().getAsJsonArray();
        }
        throw new HttpError(400, "contacts required");
    }

    /** The chat domain the users' jids are on (the XMPP stand-in's domain). */
    public String chatDomain = "chat.local";

    private JsonObject addressBookEntry(Account account) {
        JsonObject contact = new JsonObject();
        contact.addProperty("id", account.username);
        contact.addProperty("displayName", account.username);
        contact.addProperty("phoneNumber", account.number);
        contact.addProperty("jid", account.username + "@" + chatDomain);
        contact.addProperty("type", "user");
        if (account.avatar != null) contact.addProperty("avatarId", account.username);
        return contact;
    }

    private static String stringOrNull(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    private static int intParam(Call c, String name, int fallback) {
        String value = c.query.get(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static long longParamIgnoreCase(Call c, String name) {
        for (Map.Entry<String, String> e : c.query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return Long.parseLong(e.getValue());
        }
        throw new HttpError(400, name + " required");
    }

    /** The first file part of a multipart/form-data body. */
    private static byte[] multipartFile(Call c) {
        String type = c.header("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new HttpError(400, "multipart required");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String latin = new String(c.body, StandardCharsets.ISO_8859_1);
        int start = latin.indexOf(boundary);
        int headersEnd = latin.indexOf("\r\n\r\n", start);
        int end = latin.indexOf("\r\n" + boundary, headersEnd);
        if (start < 0 || headersEnd < 0 || end < 0) throw new HttpError(400, "bad multipart");
        return latin.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D.*", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D.*", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** An access token shaped as a JWT (header.claims.random), whose "sub" claim names the user, as the app reads it. */
    private String accessToken(Account account) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", account.username);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + newId();
    }

    private String newId() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(key, value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        VoiceBackend backend = new VoiceBackend(port);
        for (int i = 1; i < args.length; i++) {
            String[] userPassword = args[i].split(":", 2);
            backend.addUser(userPassword[0], userPassword[1], String.valueOf(2000 + i));
        }
        backend.start();
        System.out.println("backend on " + backend.baseUrl());
    }

    private static JsonObject favoritesState(Account account) {
        JsonObject response = new JsonObject();
        JsonArray favorites = new JsonArray();
        account.favorites.values().forEach(f -> favorites.add(f.deepCopy()));
        JsonArray phones = new JsonArray();
        account.primaryPhoneNumbers.values().forEach(p -> phones.add(p.deepCopy()));
        response.add("favorites", favorites);
        response.add("primaryPhoneNumbers", phones);
        return response;
    }

    private static JsonArray arrayOrEmpty(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }
}
