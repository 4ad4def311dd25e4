package net.evvotec.sip.data.datasource.xmpp.managers.mute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Mutes or unmutes chats: mute in ips:xmpp:mute with muted='true|false' and one jid child per
 * chat. Sent as a set to change the list; the server pushes the same element to the account's
 * other clients.
 */
public final class MuteStanza extends IQ {
    public static final String ELEMENT = "mute";
    public static final String NAMESPACE = "ips:xmpp:mute";

    public final boolean isMuted;
    public final List<String> jids;

    public MuteStanza(boolean isMuted, Collection<String> jids) {
        super(ELEMENT, NAMESPACE);
        this.isMuted = isMuted;
        this.jids = new ArrayList<>(jids);
        setType(IQ.Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("muted", String.valueOf(isMuted));
        xml.rightAngleBracket();
        for (String jid : jids) {
            xml.element("jid", jid);
        }
        return xml;
    }
}
