/*
 * Models the outgoing recent-list query as an IQ of type get in namespace ips:xmpp:recent:2. Its
 * child carries a type attribute and, except for initial requests, one jid element per requested
 * jid. Instances come either from Companion.create, which requires a non-empty jid collection, or
 * from the mask constructor, which supplies an empty list.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.recent.elements;

import java.util.Collection;

import org.jivesoftware.smack.packet.IQ;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecentRequestIQ extends IQ {
    public static final String ELEMENT = "recent_request";
    public static final Companion Companion = new Companion(null);
    public final Collection<String> jids;
    public final RequestType type;

    public enum RequestType {
        INITIAL_RECENT("initial_recent"),
        BY_DEMAND("by_demand"),
        GROUPS("groups");
        
        /**
         * Exact text written into the type attribute of the request element.
         */
        public final String xmlValue;

        RequestType(String str) {
            this.xmlValue = str;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final RecentRequestIQ create(RequestType requestType, Collection<String> jids) {
            // An empty collection is refused, and the exception message names the type through its
            // xmlValue.
            if (!jids.isEmpty()) {
                return new RecentRequestIQ(requestType, jids, null);
            }
            throw new IllegalArgumentException(Intrinsics.stringPlus("jids shouldn't be empty for recent request with type:", requestType.xmlValue));
        }
    }

    private RecentRequestIQ(RequestType requestType, Collection<String> collection) {
        super(ELEMENT, "ips:xmpp:recent:2");
        this.type = requestType;
        this.jids = collection;
        setType(IQ.Type.get);
    }

    // Bit 2 of the mask selects the default (empty) jid list
    public RecentRequestIQ(RequestType requestType, Collection collection, int mask) {
        // The collection argument is ignored here. For example, requestRecent passes mask 2, so 2
        // & 2 is 2, which is non-zero, and jids becomes an empty list.
        this(requestType, (mask & 2) != 0 ? (Collection) java.util.Collections.emptyList() : null);
    }

    public RecentRequestIQ(RequestType requestType, Collection collection, DefaultConstructorMarker marker) {
        this(requestType, collection);
    }

    @Override
    public IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml) {
        Intrinsics.checkNotNullParameter(xml, "xml");
        // The attribute must be written before setEmptyElement or rightAngleBracket closes the
        // opening tag. For example, BY_DEMAND with jids [jid1] yields a recent_request element
        // with type by_demand and one jid child whose text is jid1.
        xml.attribute("type", this.type.xmlValue);
        if (this.type == RequestType.INITIAL_RECENT) {
            xml.setEmptyElement();
        } else {
            xml.rightAngleBracket();
            for (String str : this.jids) {
                xml.element("jid", str);
            }
        }
        return xml;
    }
}
