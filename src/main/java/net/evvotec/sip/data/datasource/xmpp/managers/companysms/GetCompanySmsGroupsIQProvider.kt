/*
 * Models the company SMS groups request and reply in ips:xmpp:groups:1 and parses the reply. One
 * IQ class covers both directions. With no groups it is written as an empty company_groups
 * element; with groups it lists one group child for each. The provider builds a Group from every
 * group start tag until the company_groups end tag or the end of the document.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.companysms

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * The company SMS groups of the account: company_groups in ips:xmpp:groups:1 with one group child
 * (id, name, number, description) per group. Sent as an empty get to ask for them.
 */
class GetCompanySmsGroupsIQ(val groups: List<Group> = emptyList()) : IQ(ELEMENT, NAMESPACE) {

    /**
     * When written, id is always present, while name, number and description are left out when
     * null; phoneNumber maps to the number attribute.
     */
    data class Group(val id: String, val name: String?, val phoneNumber: String?, val description: String?)

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        if (groups.isEmpty()) {
            xml.setEmptyElement()
        } else {
            xml.rightAngleBracket()
            groups.forEach {
                xml.halfOpenElement("group").attribute("id", it.id).optAttribute("name", it.name)
                    .optAttribute("number", it.phoneNumber).optAttribute("description", it.description).closeEmptyElement()
            }
        }
        return xml
    }

    companion object {
        const val ELEMENT = "company_groups"
        const val NAMESPACE = "ips:xmpp:groups:1"
    }
}

/** Parses company_groups (ips:xmpp:groups:1). */
class GetCompanySmsGroupsIQProvider : IQProvider<GetCompanySmsGroupsIQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): GetCompanySmsGroupsIQ {
        val groups = ArrayList<GetCompanySmsGroupsIQ.Group>()
        while (true) {
            val event = parser.next()
            // Groups are read from attributes alone, so any text or nested elements inside a group
            // are passed over.
            if (event == XmlPullParser.Event.START_ELEMENT && parser.name == "group") {
                groups += GetCompanySmsGroupsIQ.Group(
                    parser.getAttributeValue("", "id"),
                    parser.getAttributeValue("", "name"),
                    parser.getAttributeValue("", "number"),
                    parser.getAttributeValue("", "description")
                )
            } else if (event == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth ||
                event == XmlPullParser.Event.END_DOCUMENT
            ) {
                // The loop also returns at the end of the document, so a truncated reply yields
                // the groups read up to that point.
                return GetCompanySmsGroupsIQ(groups)
            }
        }
    }
}
