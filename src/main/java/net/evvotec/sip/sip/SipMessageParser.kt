package net.evvotec.sip.sip

import javax.inject.Inject

/**
 * Reads header values out of a whole SIP message text.
 */
class SipMessageParser @Inject constructor() {

    /**
     * The value of the first line naming [header] (case-insensitive), trimmed; null when absent.
     */
    fun getHeader(message: String?, header: SipMessageHeader): String? =
        message?.lineSequence()
            ?.map { it.trimEnd('\r') }
            ?.firstOrNull { it.substringBefore(':').trim().equals(header.headerName, ignoreCase = true) && it.contains(':') }
            ?.substringAfter(':')
            ?.trim()

    /**
     * Splits an X-Feature value like `call_type=hg;hg_name=Sales` into its key/value pairs.
     */
    fun getXFeatures(value: String?): Map<String, String>? =
        value?.split(';', ',')
            ?.mapNotNull { part ->
                val key = part.substringBefore('=', "").trim()
                if (key.isEmpty()) null else key to part.substringAfter('=').trim()
            }
            ?.toMap()
}
