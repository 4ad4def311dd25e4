package net.evvotec.sip.data.datasource.xmpp.managers.editing.elements;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Marks a message as the new text of an earlier one: edit id='archive id' in ips:xmpp:editing:0.
 * The message body carries the new text.
 */
public class EditExtension implements ExtensionElement {
    public static final String ELEMENT = "edit";
    public static final String NAMESPACE = "ips:xmpp:editing:0";

    public final String messageId;

    public EditExtension(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML(XmlEnvironment xmlEnvironment) {
        XmlStringBuilder xml = new XmlStringBuilder(this, xmlEnvironment);
        xml.attribute("id", messageId);
        xml.closeEmptyElement();
        return xml;
    }
}
