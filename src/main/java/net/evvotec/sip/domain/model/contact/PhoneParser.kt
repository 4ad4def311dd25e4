package net.evvotec.sip.domain.model.contact

import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository

/**
 * Parses numbers against the user's country calling code: separators are dropped, "00" becomes
 * "+", and a national number of more than [MAX_EXTENSION_LENGTH] digits gets the country code.
 * Shorter numbers are extensions and stay as they are.
 */
class PhoneParser(private val countryCodeRepository: ICountryCodeRepository) : IPhoneParser {

    private val countryCode: String
        get() = countryCodeRepository.getCountryCode().trim().removePrefix("+")

    override fun parseNumber(number: String): String {
        val plain = number.filter { it.isDigit() || it == '+' }
        val withPlus = if (plain.startsWith("00")) "+" + plain.substring(2) else plain
        return when {
            withPlus.startsWith("+") -> "+" + withPlus.drop(1).filter(Char::isDigit)
            withPlus.length <= MAX_EXTENSION_LENGTH || countryCode.isEmpty() -> withPlus
            else -> "+$countryCode${withPlus.trimStart('0')}"
        }
    }

    override fun parseForAD(number: String): PhoneSearchParams =
        PhoneSearchParams.ByNumberOrExtension(number, this)

    override fun removeCountryCode(number: String): String {
        val parsed = parseNumber(number)
        val prefix = "+$countryCode"
        return when {
            countryCode.isNotEmpty() && parsed.startsWith(prefix) -> parsed.removePrefix(prefix)
            else -> parsed.removePrefix("+")
        }
    }

    override fun getNormalizedDidNumber(number: String): String = parseNumber(number)

    companion object {
        const val MAX_EXTENSION_LENGTH = 6
    }
}
