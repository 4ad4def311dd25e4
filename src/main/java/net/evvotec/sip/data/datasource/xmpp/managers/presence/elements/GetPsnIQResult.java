/*
 * Holds a contact's note from a psn reply; GetPsnIQResultProvider fills it, getNote exposes it and
 * the builder writes the jid and note back.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.presence.elements;

import org.jivesoftware.smack.packet.IQ;

/**
 * A contact's presence status note; the note is empty when the contact has none.
 */
public final class GetPsnIQResult extends IQ {
    private final String jid;
    private final String note;

    public GetPsnIQResult(String jid, String note) {
        super(SetPsnIQ.ELEMENT, SetPsnIQ.NAMESPACE);
        this.jid = jid;
        // null becomes an empty string, so getNote never returns null.
        this.note = note == null ? "" : note;
    }

    public String getNote() {
        return note;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The jid attribute is left out when it is null.
        xml.optAttribute("jid", jid);
        xml.rightAngleBracket();
        xml.element("note", note);
        return xml;
    }
}
