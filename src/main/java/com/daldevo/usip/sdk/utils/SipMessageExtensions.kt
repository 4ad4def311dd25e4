package com.daldevo.usip.sdk.utils

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage

private val GUID_REGEX = Regex("""(?im)^Cisco-Guid\s*:\s*(.+?)\s*$""")

/** The Cisco-Guid header of a SIP message, "" when it has none. */
fun String.extractGuid(): String = GUID_REGEX.find(this)?.groupValues?.get(1) ?: ""

/** The display name of a SIP name-address ("Name" <sip:100@host>), "" when it has none. */
fun String.getRemoteName(): String {
    val lt = indexOf('<')
    if (lt <= 0) return ""
    return substring(0, lt).trim().trim('"')
}

/** The user part of a SIP URI (100 in "Name" <sip:100@host>), the whole text when it has none. */
fun String.getRemoteNumber(): String {
    val start = indexOf("sip:").let { if (it < 0) indexOf("sips:").let { s -> if (s < 0) -1 else s + 5 } else it + 4 }
    if (start < 0) return trim().trim('<', '>')
    val rest = substring(start)
    val end = rest.indexOfFirst { it == '@' || it == '>' || it == ';' }
    return if (end < 0) rest else rest.substring(0, end)
}

/** The calls of a storage, one line each. */
fun CallStorage.toLogString(): String =
    getAll().joinToString(separator = "") { "id=${it.id}, parentCallId=${it.parentCallId}, state=${it.getCallState()}\n" }
