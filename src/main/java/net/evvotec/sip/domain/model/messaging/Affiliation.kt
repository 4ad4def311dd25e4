package net.evvotec.sip.domain.model.messaging

/**
 * A participant's standing in a group chat, weakest first: from MEMBER on the participant belongs to
 * the chat (ChatUpdateMapper keeps them), NONE and OUTCAST mean they left or were removed.
 */
enum class Affiliation(val value: String) {
    NONE("none"),
    OUTCAST("outcast"),
    MEMBER("member"),
    ADMIN("admin"),
    OWNER("owner");

    companion object {
        /** The XMPP attribute value (XEP-0045 names); anything unknown is NONE. */
        @JvmStatic
        fun fromValue(value: String?): Affiliation = entries.firstOrNull { it.value.equals(value, true) } ?: NONE
    }
}
