package net.evvotec.sipdata.utils.phone

import android.net.Uri
import android.telephony.PhoneNumberUtils
import java.util.Locale
import java.util.regex.Pattern

/**
 * Phone number checks and formats. Numbers without a country code are taken as North American
 * (country code 1), the app's home region.
 */
object PhoneUtils {

    private const val DEFAULT_COUNTRY_ISO = "US"
    private const val NANP_COUNTRY_CODE = "1"
    private const val NANP_NATIONAL_LENGTH = 10
    private const val MIN_DIGITS = 2
    private const val MAX_DIGITS = 15

    /** A dialable number: an optional +, then digits with the usual separators. */
    @JvmField
    val PHONE_PATTERN: Pattern = Pattern.compile("^\\+?[0-9 ()\\-./]*[0-9][0-9 ()\\-./]*$")

    /** Digits and a leading +, with separators (spaces, dashes, dots, brackets) taken out. */
    @JvmStatic
    fun getNumberWithoutSeparators(number: String?): String {
        if (number.isNullOrEmpty()) return ""
        val builder = StringBuilder(number.length)
        number.forEachIndexed { index, c ->
            if (c.isDigit() || (c == '+' && builder.isEmpty()) || c == '*' || c == '#' || c == ',' || c == ';') {
                builder.append(c)
            } else if (c == '+' && index == 0) {
                builder.append(c)
            }
        }
        return builder.toString()
    }

    @JvmStatic
    fun cleanNumber(number: String?): String = getNumberWithoutSeparators(number)

    /** The number as dialled: letters turned into digits, separators dropped; null for none. */
    @JvmStatic
    fun normalizeNumber(number: String?): String? {
        if (number.isNullOrBlank()) return null
        return PhoneNumberUtils.normalizeNumber(number)
    }

    @JvmStatic
    fun normalize(number: String?): String? = normalizeNumber(number)

    @JvmStatic
    fun removePlus(number: String?): String? = number?.removePrefix("+")

    @JvmStatic
    fun isPhoneNumber(text: String?): Boolean =
        !text.isNullOrBlank() && PHONE_PATTERN.matcher(text.trim()).matches()

    /** A number one can call: digits (and a leading +), 2 to 15 of them. */
    @JvmStatic
    fun isValidNumber(number: String?): Boolean {
        if (!isPhoneNumber(number)) return false
        val digits = getNumberWithoutSeparators(number).removePrefix("+")
        return digits.length in MIN_DIGITS..MAX_DIGITS && digits.all { it.isDigit() }
    }

    @JvmStatic
    fun isValidPhoneNumber(number: String?): Boolean = isValidNumber(number)

    @JvmStatic
    fun isValidPhone(number: String?): Boolean = isValidNumber(number)

    @JvmStatic
    fun isValid(number: String?): Boolean = isValidNumber(number)

    /** Why [number] can't take an SMS, or null when it can (a full number with its country). */
    @JvmStatic
    fun getValidationError(number: String?): String? {
        if (!isValidNumber(number)) return "Invalid phone number"
        return if (getNormalizedCountryCodePhoneNumber(number)?.startsWith("+") == true) null
        else "The number has no country code"
    }

    /**
     * The number with its country code (E.164): 10 digits get +1, 11 digits starting with 1 get +,
     * a number with + stays; other numbers (extensions) are returned without separators.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> getNormalizedCountryCodePhoneNumber(number: T): T {
        if (number == null) return number
        val clean = getNumberWithoutSeparators(number)
        if (clean.startsWith("+")) return clean as T
        return when {
            clean.length == NANP_NATIONAL_LENGTH -> "+$NANP_COUNTRY_CODE$clean"
            clean.length == NANP_NATIONAL_LENGTH + 1 && clean.startsWith(NANP_COUNTRY_CODE) -> "+$clean"
            else -> clean
        } as T
    }

    /** Same number once both have their country code; a jid's domain is ignored. */
    @JvmStatic
    fun isSameNumber(first: String?, second: String?): Boolean {
        if (first.isNullOrEmpty() || second.isNullOrEmpty()) return false
        val a = getNormalizedCountryCodePhoneNumber(first.substringBefore('@'))
        val b = getNormalizedCountryCodePhoneNumber(second.substringBefore('@'))
        return a.isNotEmpty() && a == b
    }

    /** The number formatted for [countryIso] (e.g. (555) 123-4567), or as given when it can't be. */
    @JvmStatic
    @JvmOverloads
    fun formatNumber(number: String?, countryIso: String? = DEFAULT_COUNTRY_ISO): String? {
        if (number.isNullOrEmpty()) return number
        if (!isPhoneNumber(number)) return number
        val iso = (countryIso?.takeIf { it.isNotEmpty() } ?: DEFAULT_COUNTRY_ISO).uppercase(Locale.ROOT)
        return PhoneNumberUtils.formatNumber(getNumberWithoutSeparators(number), iso) ?: number
    }

    @JvmStatic
    fun formatPhoneNumber(number: String?): String? = formatNumber(number)

    @JvmStatic
    fun format(number: String?): String? = formatNumber(number)

    @JvmStatic
    fun formatAsPhoneNumber(number: String?, countryIso: String?): String? = formatNumber(number, countryIso)

    @JvmStatic
    fun formatForContact(number: String?): String? = formatNumber(number)

    @JvmStatic
    fun formatFromRaw(number: String?): String? = formatNumber(number)

    @JvmStatic
    fun getPhoneNumberToDisplay(number: String?): String? = formatNumber(number)

    /** The number of a tel: link, formatted. */
    @JvmStatic
    fun formatUrlToPhoneNumber(url: String?): String? {
        if (url.isNullOrEmpty()) return url
        val number = Uri.decode(url).removePrefix("tel:").removePrefix("sip:").substringBefore('@')
        return formatNumber(number)
    }

    /** The number in E.164 for [countryIso], or null when it is not a phone number. */
    @JvmStatic
    fun parse(number: String?, countryIso: String?): String? {
        if (!isValidNumber(number)) return null
        val clean = getNumberWithoutSeparators(number)
        if (clean.startsWith("+")) return clean
        return PhoneNumberUtils.formatNumberToE164(clean, countryIso ?: DEFAULT_COUNTRY_ISO)
            ?: getNormalizedCountryCodePhoneNumber(clean)
    }

    /** Dials a conference: its number is dialled first, then the id and the PIN after pauses. */
    @JvmStatic
    fun buildDialString(conferenceId: String?, pin: String?): String {
        val builder = StringBuilder()
        if (!conferenceId.isNullOrEmpty()) builder.append(',').append(conferenceId).append('#')
        if (!pin.isNullOrEmpty()) builder.append(',').append(pin).append('#')
        return builder.toString()
    }
}
