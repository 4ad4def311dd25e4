/*
 * Tells the server which contacts the client wants in its roster window, and adds the user's own
 * bare jid to that set. updateRosterWindow checks that the connection is authenticated, builds the
 * final set with help from getLocalJid, sends it as a RosterWindowIQ and logs it. Managers are
 * built through FACTORY, and the logger is created lazily on first use.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow;


import java.util.LinkedHashSet;
import java.util.Set;

import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow.elements.RosterWindowIQ;

import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.ILogger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;

import org.jxmpp.jid.EntityFullJid;

import kotlin.Lazy;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RosterWindowManager extends XmppManagerBase {
    public static final RosterWindowManager INSTANCE_NONE = null;
    public static final ManagerFactory FACTORY = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            Intrinsics.checkNotNullParameter(connection, "connection");
            return new RosterWindowManager(connection, null);
        }
    };
    public final Lazy<? extends ILogger> logger$delegate = LoggerFactory.lazyLogger(this, AppSoftwareLevel.DataSource.Network.Protocol.XMPP.INSTANCE, AppFeature.User.Contacts.Presence.INSTANCE);

    private RosterWindowManager(XMPPConnection connection) {
        super(connection);
    }

    public RosterWindowManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        this(connection);
    }

    public ILogger getLogger() {
        return this.logger$delegate.getValue();
    }

    /**
     * Returns the bare form of the connection's full user jid, or null when there is no connection
     * or the connection has no user yet.
     */
    public final String getLocalJid() {
        XMPPConnection connection = connection();
        if (connection != null) {
            EntityFullJid user = connection.getUser();
            if (user != null) {
                return user.asEntityBareJidString();
            }
            return null;
        }
        return null;
    }

    public final boolean updateRosterWindow(Set<String> newWindow) throws InterruptedException, SmackException.NotConnectedException {
        Intrinsics.checkNotNullParameter(newWindow, "newWindow");
        XMPPConnection connection = connection();
        boolean z = false;
        // With no connection, or a connection that is not authenticated, the method sends nothing,
        // logs nothing and returns false.
        boolean isAuthenticated = connection == null ? false : connection.isAuthenticated();
        if (isAuthenticated) {
            String localJid = getLocalJid();
            // The local user's own jid is always part of the window
            if (localJid != null) {
                Intrinsics.checkNotNullParameter(newWindow, "$this$plus");
                // A new LinkedHashSet keeps the caller's order and leaves the caller's set
                // untouched; mapCapacity sizes it so size + 1 entries fit. For example, window {a,
                // b} with own jid c becomes {a, b, c} of size 3, while {a, b, c} stays {a, b, c}
                // because the set drops the duplicate.
                LinkedHashSet<String> set = new LinkedHashSet<>(MapsKt.mapCapacity(newWindow.size() + 1));
                set.addAll(newWindow);
                set.add(localJid);
                newWindow = set;
            }
            XMPPConnection connection2 = connection();
            if (connection2 != null) {
                // sendStanza does not wait for an answer; its NotConnectedException or
                // InterruptedException propagates before the log line and the true result.
                connection2.sendStanza(new RosterWindowIQ(newWindow, 0L, 2, null));
            }
            getLogger().debug("[Roster window updated to " + newWindow.size() + ": " + newWindow + ']', null);
            z = true;
        }
        return z;
    }
}
