/*
 * Rebuilds a reactions reply into ReactionsResult as a stream: messageId, reactions and value
 * track the message and emoji being read, and each message is added to the list on its end tag.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.reaction.provider

import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionsResult
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

/** Parses reactions (ips:xmpp:reactions:1) into [ReactionsResult]. */
class ReactionsAuthorsIQProvider : IQProvider<ReactionsResult>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ReactionsResult {
        val chat = parser.getAttributeValue("", "chat")
        // A missing or non-numeric since gives 0.
        val since = parser.getAttributeValue("", "since")?.toLongOrNull() ?: 0L
        val messages = ArrayList<ReactionsResult.MessageReactions>()
        var messageId: String? = null
        var reactions = LinkedHashMap<String, MutableList<String>>()
        var value: String? = null
        while (true) {
            val event = parser.next()
            if (event == XmlPullParser.Event.START_ELEMENT) {
                // A reaction with no authors still gets an empty list through getOrPut, and each
                // author is added under the last reaction value seen.
                when (parser.name) {
                    "message" -> {
                        messageId = parser.getAttributeValue("", "id")
                        // A fresh map for each message keeps the messages' reactions apart, in
                        // order of first appearance.
                        reactions = LinkedHashMap()
                    }
                    "reaction" -> value = parser.getAttributeValue("", "value")?.also { reactions.getOrPut(it) { ArrayList() } }
                    "author" -> value?.let { reactions.getValue(it).add(parser.getAttributeValue("", "jid")) }
                }
            } else if (event == XmlPullParser.Event.END_ELEMENT) {
                // The depth is checked before the name, so the closing reactions tag ends the
                // parse.
                if (parser.depth == initialDepth) return ReactionsResult(chat, since, messages)
                if (parser.name == "message" && messageId != null) {
                    // A message without an id is dropped; message id='m1' with reaction +1 and
                    // authors a and b adds m1 with +1 mapped to [a, b].
                    messages += ReactionsResult.MessageReactions(messageId, reactions)
                }
            } else if (event == XmlPullParser.Event.END_DOCUMENT) {
                return ReactionsResult(chat, since, messages)
            }
        }
    }
}
