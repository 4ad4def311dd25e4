/*
 * Maps contacts found by phone-number searches back to the SMS JIDs they were searched for. The
 * caller supplies the search function and the way to read numbers and keys from a contact.
 * matchContactsByKeys assigns each found contact to a JID. getContactBySmsJids runs a
 * search-and-match pass, then a second pass for JIDs still unmatched.
 * getContactBySmsJidsUsingSearchParams does one pass over a number-to-JID map the caller has
 * already built.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

/**
 * For every found contact takes its first number whose primary or secondary key is present in
 * [searchParamsByJid] and stores the contact in [result] under the JID mapped to that key.
 */
fun <T, N> matchContactsByKeys(
    foundContacts: List<T>,
    searchParamsByJid: Map<String, String>,
    numbersOf: (T) -> Iterable<N>,
    primaryKeyOf: (N) -> String,
    secondaryKeyOf: (N) -> String,
    result: MutableMap<String, T>,
) {
    for (foundContact in foundContacts) {
        val matchedNumber = numbersOf(foundContact)
            .firstOrNull { number ->
                searchParamsByJid.containsKey(primaryKeyOf(number)) ||
                    searchParamsByJid.containsKey(secondaryKeyOf(number))
            } ?: continue

        // If both keys of the matched number are present, the primary key's JID wins. For example,
        // with primary "a"→jid1 and secondary "b"→jid2, the contact goes to jid1.
        val jid = searchParamsByJid[primaryKeyOf(matchedNumber)]
            ?: searchParamsByJid[secondaryKeyOf(matchedNumber)]
            ?: continue

        // If several contacts resolve to the same JID, each later one overwrites the earlier, so
        // the last match is kept.
        result[jid] = foundContact
    }
}

/**
 * Searches contacts by the numbers parsed from [smsJids]; JIDs left without a match are
 * searched a second time by their numbers without country code.
 */
fun <T, N> getContactBySmsJids(
    smsJids: Collection<String>,
    phoneParser: IPhoneParser,
    searchContacts: (Set<String>) -> Single<List<T>>,
    numbersOf: (T) -> Iterable<N>,
    primaryKeyOf: (N) -> String,
    secondaryKeyOf: (N) -> String,
): Single<LinkedHashMap<String, T>> {
    val searchParamsByJid = smsJids
        .associateWith { PhoneSearchParams.ByJidAsNumber(it, phoneParser) }
        .toMap(LinkedHashMap())

    // When two JIDs parse to the same number, toMap keeps only the later JID for that number, so
    // the earlier JID can never be matched by this pass.
    val phoneNumberToJid = searchParamsByJid
        .map { (jid, searchParams) -> searchParams.number to jid }
        .toMap()

    return searchContacts(phoneNumberToJid.keys).flatMap { foundContacts ->
        val contactsBySearchParams = LinkedHashMap<String, T>()

        matchContactsByKeys(
            foundContacts = foundContacts,
            searchParamsByJid = phoneNumberToJid,
            numbersOf = numbersOf,
            primaryKeyOf = primaryKeyOf,
            secondaryKeyOf = secondaryKeyOf,
            result = contactsBySearchParams,
        )

        // The map built above is a private copy, so removing matched JIDs leaves only the
        // unmatched ones for the fallback search and does not change smsJids.
        contactsBySearchParams.keys.forEach { searchParamsByJid.remove(it) }
        // When every JID matched, the second searchContacts call is skipped.
        if (searchParamsByJid.isEmpty()) return@flatMap Single.just(contactsBySearchParams)

        val secondarySearchParams: Map<String, String> = searchParamsByJid
            .map { (jid, searchParams) -> searchParams.numberWithoutCountryCode to jid }
            .toMap()

        searchContacts(secondarySearchParams.keys).map { foundContactsByNumbersWithoutContryCode ->
            matchContactsByKeys(
                foundContacts = foundContactsByNumbersWithoutContryCode,
                searchParamsByJid = secondarySearchParams,
                numbersOf = numbersOf,
                primaryKeyOf = primaryKeyOf,
                secondaryKeyOf = secondaryKeyOf,
                result = contactsBySearchParams,
            )

            // Insertion order puts first-pass matches before fallback matches.
            contactsBySearchParams
        }
    }
}

/**
 * Runs one pass with the keys of numberToJid as search terms and no fallback, so unmatched entries
 * are simply absent from the result.
 */
fun <T, N> getContactBySmsJidsUsingSearchParams(
    numberToJid: LinkedHashMap<String, String>,
    searchContacts: (Set<String>) -> Single<List<T>>,
    numbersOf: (T) -> Iterable<N>,
    primaryKeyOf: (N) -> String,
    secondaryKeyOf: (N) -> String,
): Single<LinkedHashMap<String, T>> =
    searchContacts(numberToJid.keys).map { foundContacts ->
        val contactsBySearchParams = LinkedHashMap<String, T>()

        matchContactsByKeys(
            foundContacts = foundContacts,
            searchParamsByJid = numberToJid,
            numbersOf = numbersOf,
            primaryKeyOf = primaryKeyOf,
            secondaryKeyOf = secondaryKeyOf,
            result = contactsBySearchParams,
        )

        contactsBySearchParams
    }
