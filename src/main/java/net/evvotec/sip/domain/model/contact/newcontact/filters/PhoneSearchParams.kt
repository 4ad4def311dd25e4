package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.IPhoneParser

/** A phone number to look a contact up by, with the forms stored numbers are compared in. */
sealed class PhoneSearchParams(val number: String, phoneParser: IPhoneParser) {
    val normalizedNumber: String = phoneParser.parseNumber(number)
    val numberWithoutCountryCode: String = phoneParser.removeCountryCode(normalizedNumber)

    /** A number, or an extension when [useExtension] is set and [extension] is given. */
    class ByNumberOrExtension @JvmOverloads constructor(
        number: String,
        phoneParser: IPhoneParser,
        val extension: String? = null,
        var useExtension: Boolean = true,
    ) : PhoneSearchParams(number, phoneParser)

    /** An SMS jid whose local part is the phone number. */
    class ByJidAsNumber(val jid: String, phoneParser: IPhoneParser) :
        PhoneSearchParams(jid.substringBefore('@'), phoneParser)

    override fun toString(): String = "${javaClass.simpleName}(number=$number, normalized=$normalizedNumber)"
}
