/*
 * Holds the jids of a muted_chats reply; GetMutedChatsIQProvider builds it, getJids hands the list
 * to callers and the builder writes it back as jid children.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.mute.elements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The muted chats: muted_chats in ips:xmpp:mute with one jid child per chat.
 */
public final class GetMutedChatsIQResult extends IQ {
    private final List<String> jids;

    public GetMutedChatsIQResult(Collection<String> jids) {
        super(GetMutedChatsIQ.ELEMENT, GetMutedChatsIQ.NAMESPACE);
        // Copies the input, so later changes to the caller's collection don't reach this result.
        this.jids = new ArrayList<>(jids);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public Collection<String> getJids() {
        return jids;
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
