/*
 * Builds the psn set that carries the account's note; the class is open so that ClearPsnIQ can
 * reuse it with a null note.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.presence.elements;

import org.jivesoftware.smack.packet.IQ;

/**
 * Sets the account's presence status note: psn (ips:xmpp:psn) set with a note child.
 */
public class SetPsnIQ extends IQ {
    public static final String ELEMENT = "psn";
    public static final String NAMESPACE = "ips:xmpp:psn";

    public final String note;

    public SetPsnIQ(String note) {
        super(ELEMENT, NAMESPACE);
        this.note = note;
        setType(IQ.Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // A null note sends an empty psn element, which is how ClearPsnIQ clears the note, whereas
        // an empty string sends an empty note child.
        if (note == null) {
            xml.setEmptyElement();
        } else {
            xml.rightAngleBracket();
            xml.element("note", note);
        }
        return xml;
    }
}
