// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging is not served
// here): a push message as the app reads it, built from the extras of a delivered intent.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Bundle extras;
    private Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : new Bundle(extras);
    }

    /** The data payload: every string extra except the message's own fields. */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new LinkedHashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Only keys starting with "google." and the "from" key are left out here.
                // Firebase's RemoteMessage also leaves out keys starting with "gcm.", as well as
                // "collapse_key" and "message_type", so in this stub those extras end up in the
                // data map.
                if (value instanceof String && !key.startsWith("google.") && !key.equals("from")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    public String getMessageId() {
        String id = extras.getString("google.message_id");
        return id != null ? id : extras.getString("message_id");
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public int getPriority() {
        return priority(extras.getString("google.delivered_priority"));
    }

    public int getOriginalPriority() {
        return priority(extras.getString("google.original_priority"));
    }

    public long getSentTime() {
        Object sent = extras.get("google.sent_time");
        if (sent instanceof Long) return (Long) sent;
        if (sent instanceof String) {
            try {
                return Long.parseLong((String) sent);
            } catch (NumberFormatException ignored) {
                return 0L;
            }
        }
        return 0L;
    }

    public int getTtl() {
        Object ttl = extras.get("google.ttl");
        if (ttl instanceof Integer) return (Integer) ttl;
        if (ttl instanceof String) {
            try {
                return Integer.parseInt((String) ttl);
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }

    private static int priority(String value) {
        if ("high".equals(value)) return PRIORITY_HIGH;
        if ("normal".equals(value)) return PRIORITY_NORMAL;
        return PRIORITY_UNKNOWN;
    }
}
