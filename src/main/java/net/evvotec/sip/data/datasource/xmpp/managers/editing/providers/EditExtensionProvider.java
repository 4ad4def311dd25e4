/*
 * Turns an edit element into an EditExtension built from its id attribute alone, reading nothing
 * past the start tag.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.editing.providers;

import java.io.IOException;

import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditExtension;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;

/** Parses edit (ips:xmpp:editing:0) into {@link EditExtension}. */
public final class EditExtensionProvider extends ExtensionElementProvider<EditExtension> {

    @Override
    public EditExtension parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) {
        // An absent id attribute yields null, which is passed to EditExtension unchanged.
        return new EditExtension(parser.getAttributeValue("", "id"));
    }
}
