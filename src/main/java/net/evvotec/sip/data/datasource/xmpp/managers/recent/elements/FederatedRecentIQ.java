package net.evvotec.sip.data.datasource.xmpp.managers.recent.elements;

import java.util.Collection;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the server for the recent entries of chats on federated servers: a set IQ in
 * ips:xmpp:recent:2 whose answer comes later as a pushed recent_response.
 */
public final class FederatedRecentIQ extends IQ {
    public static final String ELEMENT = "federated_recent";
    public static final Companion Companion = new Companion();
    public final Collection<String> jids;

    public static final class Companion {
        private Companion() {
        }
    }

    public FederatedRecentIQ(Collection<String> jids, DefaultConstructorMarker marker) {
        super(ELEMENT, "ips:xmpp:recent:2");
        this.jids = jids;
        setType(IQ.Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        for (String jid : jids) {
            xml.element("jid", jid);
        }
        return xml;
    }
}
