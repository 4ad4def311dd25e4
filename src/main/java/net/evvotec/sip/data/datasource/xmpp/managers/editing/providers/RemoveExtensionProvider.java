/*
 * Turns a remove element into a RemoveExtension built from its id attribute alone, reading nothing
 * past the start tag.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.editing.providers;

import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.RemoveExtension;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;

/** Parses remove (ips:xmpp:editing:0) into {@link RemoveExtension}. */
public final class RemoveExtensionProvider extends ExtensionElementProvider<RemoveExtension> {

    @Override
    public RemoveExtension parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) {
        // An absent id yields null, which is passed on unchanged.
        return new RemoveExtension(parser.getAttributeValue("", "id"));
    }
}
