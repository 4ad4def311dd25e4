// Stand-in for the pjsua2 Java binding of the native pjsip stack: the conference bridge of the
// null audio device; it keeps which port transmits to which, no samples flow.
package org.pjsip.pjsua2;

import java.util.HashSet;
import java.util.Set;

final class AudioBridge {
    private final Set<Long> links = new HashSet<>();

    synchronized void connect(int source, int sink) { links.add(((long) source << 32) | (sink & 0xffffffffL)); }

    synchronized void disconnect(int source, int sink) { links.remove(((long) source << 32) | (sink & 0xffffffffL)); }

    synchronized boolean isConnected(int source, int sink) { return links.contains(((long) source << 32) | (sink & 0xffffffffL)); }

    synchronized void removePort(int port) { links.removeIf(l -> (int) (l >> 32) == port || (int) (long) l == port); }
}
