/*
 * Builds the remove element that names one earlier message by its id alone, the form
 * RemoveExtensionProvider reads back.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.editing.elements;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Removes an earlier message: remove id='archive id' in ips:xmpp:editing:0.
 */
public final class RemoveExtension extends EditExtension {
    public static final String ELEMENT = "remove";

    public RemoveExtension(String messageId) {
        super(messageId);
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public XmlStringBuilder toXML(XmlEnvironment xmlEnvironment) {
        XmlStringBuilder xml = new XmlStringBuilder(this, xmlEnvironment);
        xml.attribute("id", messageId);
        // Self-closing, because a remove carries no body or children.
        xml.closeEmptyElement();
        return xml;
    }
}
