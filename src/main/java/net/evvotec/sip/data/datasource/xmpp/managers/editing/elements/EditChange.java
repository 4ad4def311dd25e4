/*
 * A msg_history extension element describing one change to an archived message, written under the
 * editing namespace that EditExtension defines. It writes id, version and the microsecond
 * timestamp as attributes, plus chat when non-null. It adds a removed marker only when that flag
 * is true, and puts the escaped body in as text content.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.editing.elements;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * One change of an archived message: msg_history in ips:xmpp:editing:0 with the message's id,
 * its new version, whether it was removed, when it changed (microseconds) and its current text.
 */
public final class EditChange implements ExtensionElement {
    public static final String ELEMENT = "msg_history";

    public final String messageId;
    public final String chatJid;
    public final int version;
    public final boolean removed;
    /**
     * Microseconds, so a change 1.5 seconds after the epoch is 1500000; divide by 1000 to get Java
     * milliseconds.
     */
    public final long timestampMicros;
    public final String body;

    public EditChange(String messageId, String chatJid, int version, boolean removed, long timestampMicros, String body) {
        this.messageId = messageId;
        this.chatJid = chatJid;
        this.version = version;
        this.removed = removed;
        this.timestampMicros = timestampMicros;
        this.body = body;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return EditExtension.NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML(XmlEnvironment xmlEnvironment) {
        XmlStringBuilder xml = new XmlStringBuilder(this, xmlEnvironment);
        xml.attribute("id", messageId).optAttribute("chat", chatJid).attribute("version", version)
                .attribute("timestamp", String.valueOf(timestampMicros));
        // A message that was not removed gets no removed attribute at all, rather than
        // removed='false'.
        if (removed) {
            xml.attribute("removed", "true");
        }
        xml.rightAngleBracket();
        // A null body writes no text, which leaves an empty element with a separate end tag.
        xml.optEscape(body);
        xml.closeElement(ELEMENT);
        return xml;
    }
}
