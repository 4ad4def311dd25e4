package net.evvotec.sip.utils.messaging

import org.jxmpp.jid.BareJid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Domainpart
import org.jxmpp.jid.parts.Localpart
import java.util.Locale

/**
 * Jid ("local@domain/resource") checks. Group chats live on the "conference." domain and SMS
 * chats on the "sms." domain of the messaging server.
 */
object JidUtils {

    private const val CONFERENCE_DOMAIN_PREFIX = "conference."
    private const val SMS_DOMAIN_PREFIX = "sms."

    private val JID_REGEX = Regex("^[^@/\\s]+@[^@/\\s]+(/.*)?$")

    @JvmStatic
    fun isValidJid(jid: String?): Boolean = jid != null && JID_REGEX.matches(jid)

    @JvmStatic
    fun isValid(jid: String?): Boolean = isValidJid(jid)

    @JvmStatic
    fun isJidCorrect(jid: String?): Boolean = isValidJid(jid)

    @JvmStatic
    fun isChatJid(jid: String?): Boolean = isValidJid(jid)

    /** The jid without its resource, lower case. */
    @JvmStatic
    fun getBareJid(jid: String?): String? = jid?.substringBefore('/')?.lowercase(Locale.ROOT)

    @JvmStatic
    fun getLocalPart(jid: String?): String? {
        if (jid.isNullOrEmpty()) return null
        return if (jid.contains('@')) jid.substringBefore('@') else null
    }

    @JvmStatic
    fun getLocalpart(jid: String?): String? = getLocalPart(jid)

    @JvmStatic
    fun getDomain(jid: String?): String? {
        if (!isValidJid(jid)) return null
        return jid!!.substringAfter('@').substringBefore('/')
    }

    /** The phone number a jid stands for (its local part). */
    @JvmStatic
    fun getPhoneFromJid(jid: String?): String? = getLocalPart(jid)

    @JvmStatic
    fun toPhone(jid: String?): String? = getLocalPart(jid)

    /** The number of an SMS chat (the local part of its jid). */
    @JvmStatic
    fun getSmsNumber(chatJid: String?): String? = getLocalPart(chatJid)

    /** Same bare jid, case-insensitive; nulls are never the same. */
    @JvmStatic
    fun isSameJid(first: String?, second: String?): Boolean {
        if (first.isNullOrEmpty() || second.isNullOrEmpty()) return false
        return getBareJid(first) == getBareJid(second)
    }

    @JvmStatic
    fun isFromDomain(jid: String?, domain: String?): Boolean =
        !domain.isNullOrEmpty() && getDomain(jid).equals(domain, ignoreCase = true)

    @JvmStatic
    fun isGroupJid(jid: String?): Boolean =
        getDomain(jid)?.lowercase(Locale.ROOT)?.startsWith(CONFERENCE_DOMAIN_PREFIX) == true

    @JvmStatic
    fun isSmsJid(jid: String?): Boolean =
        getDomain(jid)?.lowercase(Locale.ROOT)?.startsWith(SMS_DOMAIN_PREFIX) == true

    /** A one-to-one chat with a user: not a group chat. */
    @JvmStatic
    fun isPersonalChat(jid: String?): Boolean = isValidJid(jid) && !isGroupJid(jid)

    /** The group (conference) jid among a chat's participants. */
    @JvmStatic
    fun getGroupJid(participants: Collection<String>?): String? = participants?.firstOrNull { isGroupJid(it) }

    /** The company number of a company SMS chat: the SMS participant's number. */
    @JvmStatic
    fun getCompanyNumber(participants: Collection<String>?): String? =
        participants?.firstOrNull { isSmsJid(it) }?.let { getLocalPart(it) }

    /** The group jid of a company SMS chat: its number on the conference domain. */
    @JvmStatic
    fun getCompanySmsGroupJid(chatJid: String?): String? {
        if (!isSmsJid(chatJid)) return null
        val local = getLocalPart(chatJid) ?: return null
        val domain = getDomain(chatJid)!!.substring(SMS_DOMAIN_PREFIX.length)
        return "$local@$CONFERENCE_DOMAIN_PREFIX$domain"
    }

    /** A jid: a full one stays, a bare local part gets the current user's domain. */
    @JvmStatic
    fun resolve(jidOrLocalPart: String?, currentUserJid: String?): String? {
        if (jidOrLocalPart.isNullOrEmpty() || isValidJid(jidOrLocalPart)) return jidOrLocalPart
        val domain = getDomain(currentUserJid) ?: return jidOrLocalPart
        return buildJid(jidOrLocalPart, domain)
    }

    @JvmStatic
    fun buildJid(localPart: String, domain: String): String = "$localPart@$domain"

    @JvmStatic
    fun createBareJid(username: String, domain: String): BareJid =
        JidCreate.bareFrom(Localpart.from(username), Domainpart.from(domain))
}
