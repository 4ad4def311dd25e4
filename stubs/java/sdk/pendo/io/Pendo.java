// Stand-in for the Pendo SDK (a product-analytics service that can't be had here): keeps the
// session, the visitor data and the tracked events in memory, with only the members the app calls.
package sdk.pendo.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Pendo {
    private static String visitorId;
    private static String accountId;
    private static final Map<String, Object> visitorData = new HashMap<>();
    private static final List<String> trackedEvents = new ArrayList<>();

    private Pendo() {
    }

    /** Setup options handed to the SDK's internal setup. */
    public static class PendoOptions {
    }

    public static synchronized void startSession(String visitor, String account,
                                                 Map<String, ?> visitorDataMap, Map<String, ?> accountData) {
        visitorId = visitor;
        accountId = account;
        visitorData.clear();
        if (visitorDataMap != null) {
            visitorData.putAll(visitorDataMap);
        }
    }

    public static synchronized void endSession() {
        visitorId = null;
        accountId = null;
        visitorData.clear();
    }

    public static synchronized void setVisitorData(Map<String, ?> data) {
        visitorData.putAll(data);
    }

    public static synchronized void track(String event, Map<String, ?> properties) {
        trackedEvents.add(event);
    }

    public static synchronized String getVisitorId() {
        return visitorId;
    }

    public static synchronized String getAccountId() {
        return accountId;
    }

    public static synchronized Map<String, Object> getVisitorData() {
        return Collections.unmodifiableMap(new HashMap<>(visitorData));
    }

    public static synchronized List<String> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }
}
