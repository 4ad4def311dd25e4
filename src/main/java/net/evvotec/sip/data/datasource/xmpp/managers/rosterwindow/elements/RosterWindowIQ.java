package net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow.elements;

import java.util.Collections;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jivesoftware.smack.packet.IQ;

/**
 * The roster window: the contacts whose presence this client shows now. A roster_window set in
 * ips:xmpp:roster:window with one jid child each; the server then sends those contacts' presences,
 * now and on every change, until the next window replaces this one.
 */
public final class RosterWindowIQ extends IQ {
    public static final String ELEMENT = "roster_window";
    public static final String NAMESPACE = "ips:xmpp:roster:window";

    public final Set<String> jids;
    public final long version;

    public RosterWindowIQ(Set<String> jids, long version) {
        super(ELEMENT, NAMESPACE);
        this.jids = jids;
        this.version = version;
        setType(IQ.Type.set);
    }

    /** Bit 1 of the mask leaves out the jids, bit 2 the version (then 0). */
    public RosterWindowIQ(Set<String> jids, long version, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Collections.<String>emptySet() : jids, (mask & 2) != 0 ? 0L : version);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if (version != 0L) {
            xml.attribute("version", String.valueOf(version));
        }
        if (jids.isEmpty()) {
            xml.setEmptyElement();
            return xml;
        }
        xml.rightAngleBracket();
        for (String jid : jids) {
            xml.element("jid", jid);
        }
        return xml;
    }
}
