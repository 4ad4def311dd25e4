/*
 * Caches one manager per connection and builds it with the subclass's create the first time that
 * connection is asked for.
 */
package net.evvotec.sip.data.datasource.xmpp.managers;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Creates a manager for a connection and keeps one instance per connection.
 */
public abstract class ManagerFactory {
    /**
     * Weak keys let an entry disappear once nothing else references its connection.
     */
    private final Map<XMPPConnection, XmppManagerBase> instances = new WeakHashMap<>();

    public abstract XmppManagerBase create(XMPPConnection connection);

    /**
     * Synchronized so that two threads asking for the same connection get one shared instance, not
     * two.
     */
    public final synchronized XmppManagerBase getInstanceFor(XMPPConnection connection) {
        XmppManagerBase manager = instances.get(connection);
        if (manager == null) {
            manager = create(connection);
            instances.put(connection, manager);
        }
        return manager;
    }
}
