/*
 * Receives message-history updates pushed by the server and fetches past changes on request. The
 * constructor registers parsers for three extensions in the ips:xmpp:editing:0 namespace. It then
 * attaches a listener that passes each incoming error-free message carrying a msg_history
 * extension to the listener field. getChanges asks the service for changes after a given time and
 * keeps the parsed EditChange entries from the reply. Pushed updates reach the app only while
 * listener is set.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.editing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditChange;
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.GetChangesIQ;
import net.evvotec.sip.data.datasource.xmpp.managers.editing.providers.EditExtensionProvider;
import net.evvotec.sip.data.datasource.xmpp.managers.editing.providers.MsgHistoryExtensionProvider;
import net.evvotec.sip.data.datasource.xmpp.managers.editing.providers.RemoveExtensionProvider;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;


public final class MessageEditingManager extends XmppManagerBase {
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new MessageEditingManager(connection, null);
        }
    };
    /**
     * Null until the app sets it; stanzas that arrive while it is null are dropped, not queued.
     * Any value set here must also implement EditEventListener, because the stanza listener casts
     * it.
     */
    public EditListener listener;

    public interface EditListener {
    }

    public MessageEditingManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
        if (ProviderManager.getExtensionProvider("msg_history", "ips:xmpp:editing:0") == null) {
            ProviderManager.addExtensionProvider("msg_history", "ips:xmpp:editing:0", new MsgHistoryExtensionProvider());
        }
        if (ProviderManager.getExtensionProvider("remove", "ips:xmpp:editing:0") == null) {
            ProviderManager.addExtensionProvider("remove", "ips:xmpp:editing:0", new RemoveExtensionProvider());
        }
        if (ProviderManager.getExtensionProvider("edit", "ips:xmpp:editing:0") == null) {
            ProviderManager.addExtensionProvider("edit", "ips:xmpp:editing:0", new EditExtensionProvider());
        }
        // This is a sync listener, so Smack calls it in stanza order; the filter admits only
        // message stanzas with a msg_history extension in this namespace whose type is normal,
        // chat or groupchat.
        connection.addSyncStanzaListener(new MessageEditStanzaListener(), new AndFilter(StanzaTypeFilter.MESSAGE, new StanzaExtensionFilter("msg_history", "ips:xmpp:editing:0"), new OrFilter(MessageTypeFilter.NORMAL_OR_CHAT, MessageTypeFilter.GROUPCHAT)));
    }

    public final class MessageEditStanzaListener implements StanzaListener {
        public MessageEditStanzaListener() {
        }

        @Override
        public void processStanza(Stanza stanza) {
            if (stanza instanceof Message) {
                Message message = (Message) stanza;
                // This reads as getError() == null, so messages carrying an error are skipped.
                if ((message.getError() == null ? 1 : 0) != 0) {
                    // The field is read once into a local, so a change to null between the check
                    // and the call cannot cause a null dereference.
                    EditListener editListener = MessageEditingManager.this.listener;
                    if (editListener != null) {
                        ((EditEventListener) editListener).onEditMessage(message);
                    }
                }
            }
        }
    }

    /**
     * since is in milliseconds, so 1,500 ms becomes 1,500,000 µs in the request; the result lists
     * each msg_history extension in the reply that parsed as an EditChange, and is empty when none
     * did.
     */
    public final List<EditChange> getChanges(String chatJid, long since) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // The request carries the timestamp in microseconds
        Stanza response = sendIq(new GetChangesIQ(chatJid, TimeUnit.MILLISECONDS.toMicros(since)));
        Iterable extensions = response.getExtensions("msg_history", "ips:xmpp:editing:0");
        ArrayList arrayList = new ArrayList();
        for (Object obj : extensions) {
            // Entries that parsed into another type are skipped rather than failing a cast.
            if (obj instanceof EditChange) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
