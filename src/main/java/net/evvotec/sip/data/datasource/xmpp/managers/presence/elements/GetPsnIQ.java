package net.evvotec.sip.data.datasource.xmpp.managers.presence.elements;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks for a contact's presence status note: psn (ips:xmpp:psn) get with the contact's jid.
 */
public final class GetPsnIQ extends IQ {
    public final String jid;

    public GetPsnIQ(String jid) {
        super(SetPsnIQ.ELEMENT, SetPsnIQ.NAMESPACE);
        this.jid = jid;
        setType(IQ.Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("jid", jid);
        xml.setEmptyElement();
        return xml;
    }
}
