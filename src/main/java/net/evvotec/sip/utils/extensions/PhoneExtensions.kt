/*
 * Phone helpers that delegate to PhoneUtils; maskPhoneNumber turns "123" with "45" into "123*45"
 * and leaves the string unchanged for a blank suffix.
 */
package net.evvotec.sip.utils.extensions

import net.evvotec.sipdata.utils.phone.PhoneUtils

fun String.maskPhoneNumber(lastPhoneChars: String?): String {
    return if (lastPhoneChars.isNullOrBlank()) this else "$this*$lastPhoneChars"
}

inline val String.normalize: String
    get() = PhoneUtils.getNormalizedCountryCodePhoneNumber(this)

inline val String?.orEmptyIfNull: String
    get() = PhoneUtils.formatNumber(this) ?: ""
