package net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow;

import app.sip.data.source.xmpp.managers.common.ManagerFactory;
import app.sip.logging.LoggerDelegates;
import app.sip.logging.api.logger.LogFeature;
import app.sip.logging.api.logger.LogSubsystem;
import app.sip.logging.api.logger.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow.elements.RosterWindowIQ;

import o.i.a.b.b.b_2;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;

import y.d;
import y.t.c.f;
import y.t.c.j;

/**
 * Tells the server which jids make up the roster window.
 */
public final class RosterWindowManager extends XmppManagerBase {
    public static final RosterWindowManager INSTANCE_NONE = null;
    public static final ManagerFactory FACTORY = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            j.e(connection, "connection");
            return new RosterWindowManager(connection, null);
        }
    };
    public final d logger$delegate = LoggerDelegates.lazyLogger(this, LogSubsystem.Data.Xmpp.Managers.Common.INSTANCE, LogFeature.Contacts.Roster.Window.INSTANCE);

    private RosterWindowManager(XMPPConnection connection) {
        super(connection);
    }

    public RosterWindowManager(XMPPConnection connection, f marker) {
        this(connection);
    }

    @Override
    public Logger getLogger() {
        return (Logger) this.logger$delegate.getValue();
    }

    /**
     * Returns null when there is no connection or no logged-in user.
     */
    public final String getLocalJid() {
        XMPPConnection connection = connection();
        if (connection != null) {
            a0.c.a.e user = connection.getUser();
            if (user != null) {
                return user.I();
            }
            return null;
        }
        return null;
    }

    /**
     * Returns false without sending anything when the connection is missing or not authenticated.
     * Otherwise it returns true.
     */
    public final boolean updateRosterWindow(Set<String> newWindow) throws InterruptedException, SmackException.NotConnectedException {
        j.e(newWindow, "newWindow");
        XMPPConnection connection = connection();
        boolean z = false;
        boolean isAuthenticated = connection == null ? false : connection.isAuthenticated();
        if (isAuthenticated) {
            String localJid = getLocalJid();
            // The local user's own jid is always part of the window
            if (localJid != null) {
                j.e(newWindow, "$this$plus");
                // Builds a new set instead of adding to the caller's set, so that set stays
                // unchanged and may be read-only. Order is kept with the own jid last. If the own
                // jid is already in the set, the size does not grow.
                LinkedHashSet<String> set = new LinkedHashSet<>(b_2.X0(newWindow.size() + 1));
                set.addAll(newWindow);
                set.add(localJid);
                newWindow = set;
            }
            // The connection is read again and skipped if it is now null.
            XMPPConnection connection2 = connection();
            if (connection2 != null) {
                connection2.sendStanza(new RosterWindowIQ(newWindow, 0L, 2, null));
            }
            // Logs the count and the full set, for example "[Roster window updated to 3: [a, b,
            // me]]".
            Logger.DefaultImpls.debug$default(getLogger(), j.k("[Roster window updated to ", Integer.valueOf(newWindow.size())) + ": " + newWindow + ']', null, 2, null);
            z = true;
        }
        return z;
    }
}
