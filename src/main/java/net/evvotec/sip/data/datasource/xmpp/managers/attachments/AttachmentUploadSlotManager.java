/*
 * Extends the XMPP manager base to obtain HTTP upload slots. Construction registers the parser for
 * slot IQs and attaches a connection listener that receives this manager. requestUploadSlot uses
 * service discovery on the bound connection to find the HTTP upload service and stores the result
 * in a public field for other code to read.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.attachments;

import app.sip.common.Injection;
import app.sip.common.logging.api.Logger;
import app.sip.data.source.xmpp.managers.common.ManagerFactory;
import app.sip.data.source.xmpp.managers.common.attachments.UploadSlotConnectionListener;
import app.sip.data.source.xmpp.managers.common.attachments.UploadSlotRequest;

import deps.lazy.mode.LazyModes;

import di.core.qualifier.scope.Qualifiers;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.attachments.providers.SlotRequestIQProvider;
import net.evvotec.sip.data.datasource.xmpp.managers.servicediscovery.ServiceDiscoveryManagerWrapper;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;

public final class AttachmentUploadSlotManager extends XmppManagerBase {
    // Creates a manager bound to the given connection
    public static final ManagerFactory FACTORY = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new AttachmentUploadSlotManager(connection, null);
        }
    };
    /**
     * Null until requestUploadSlot completes. Each later successful call overwrites it.
     */
    public UploadSlotRequest uploadSlotRequest;
    /**
     * Resolved through dependency injection on the first getValue call, not at construction.
     */
    public final Lazy serviceDiscoveryLazy = Injection.lazyInject(this, ((Qualifiers) null).DEFAULT, LazyModes.Mode.DEFAULT);

    public AttachmentUploadSlotManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
        // Runs on every construction with no presence check, so each new manager registers the
        // slot parser again under the same element and namespace.
        ProviderManager.addIQProvider("slot", "urn:xmpp:http:upload:0", new SlotRequestIQProvider());
        connection.addConnectionListener(new UploadSlotConnectionListener(this));
    }

    /**
     * Triggers the lazy resolution on first use and casts the injected value to the declared
     * return type.
     */
    @Override
    public Logger getServiceDiscovery() {
        return (Logger) this.serviceDiscoveryLazy.getValue();
    }

    /**
     * The field is assigned only after findHttpUploadService returns. If the lookup throws, the
     * exception propagates and the previous uploadSlotRequest value stays as it was.
     */
    public final void requestUploadSlot() throws XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException, SmackException.NoResponseException {
        ServiceDiscoveryManagerWrapper.Companion companion = ServiceDiscoveryManagerWrapper.Companion;
        XMPPConnection connection = connection();
        this.uploadSlotRequest = companion.getInstance(connection).findHttpUploadService(true);
    }
}
