package net.evvotec.sip.domain.model.contact

import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

/** Turns a dialled or stored number into the forms contact lookups compare. */
interface IPhoneParser {
    /** The number in the form the server stores (digits, a leading + kept). */
    fun parseNumber(number: String): String

    /** The search forms of a number for directory lookups. */
    fun parseForAD(number: String): PhoneSearchParams

    /** The parsed number without its country calling code (the national number). */
    fun removeCountryCode(number: String): String

    /** A DID number in the stored form, as parseNumber. */
    fun getNormalizedDidNumber(number: String): String
}
