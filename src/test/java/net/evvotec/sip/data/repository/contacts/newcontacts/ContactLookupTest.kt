/*
 * Exercises three pieces of contact lookup against in-memory fixtures: resolving SMS jids to
 * phone-book contacts through a caller-supplied search, tagging search hits with the fields they
 * matched, and filtering a contact list down to chat partners. One PhoneParser with a fixed
 * country code feeds the mobile helper, which builds each phone's two match keys from it. Because
 * of that, the fake search in the first test compares jid keys against exactly the keys the parser
 * produced for the book.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.PhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.CompositeContactsFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternTransformingFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMessagingAvailableFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.FieldsSearchStringMatcher
import net.evvotec.sip.domain.model.contact.newcontact.filters.NoCurrentUserFilter
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactLookupTest {

    /**
     * Every country-code query answers 1 and observeCountryCode emits that value once, so every
     * parse in these tests uses country code 1.
     */
    private val parser = PhoneParser(object : ICountryCodeRepository {
        override fun getDefaultCountryCode() = "1"
        override fun setCountryCode(code: String) = Unit
        override fun getCountryCode() = "1"
        override fun observeCountryCode(): Observable<String> = Observable.just("1")
    })

    /**
     * Builds a phone-book contact with one number. Its primary match key is the parsed number and
     * its secondary key is the same number with the country code removed.
     */
    private fun mobile(id: String, name: String, number: String) = MobileContact(
        id, name,
        listOf(MobileContact.Phone(number, parser.parseNumber(number), parser.removeCountryCode(number)))
    )

    @Test
    fun smsJidsFindPhoneBookContactsByNumberThenByNationalNumber() {
        // The three numbers use three formats: international with spaces, brackets, and dashes.
        // Each jid below writes its number in yet another form, so a match can only come through
        // the parsed keys.
        val ann = mobile("1", "Ann", "+1 555 0100")
        val bob = mobile("2", "Bob", "(555) 0123")
        val cid = mobile("3", "Cid", "555-0177")
        val book = listOf(ann, bob, cid)
        val searches = mutableListOf<Set<String>>()

        // The search lambda records each key set it receives and returns every book contact with
        // either key in that set. The last jid, 999, matches no one and must be absent from the
        // result map.
        val found = getContactBySmsJids(
            smsJids = listOf("+15550100@sms.example", "5550123@sms.example", "0015550177@sms.example", "999@sms.example"),
            phoneParser = parser,
            searchContacts = { keys ->
                searches += keys
                Single.just(book.filter { c -> c.phones.any { it.primaryMatchKey in keys || it.secondaryMatchKey in keys } })
            },
            numbersOf = ContactPhonesSelector,
            primaryKeyOf = { phone -> PhoneFirstFieldSelector(phone).orEmpty() },
            secondaryKeyOf = { phone -> PhoneSecondFieldSelector(phone).orEmpty() },
        ).blockingGet()

        // Ann and Bob are found by the first search. The 001-prefixed jid and 999 are still
        // unmatched, and Cid's key matches in the second search.
        assertEquals(
            mapOf("+15550100@sms.example" to ann, "5550123@sms.example" to bob, "0015550177@sms.example" to cid),
            found
        )
        // The second search only asks for the national numbers of the jids still unmatched.
        assertEquals(setOf("5550177", "999"), searches[1])
    }

    @Test
    fun searchKeepsMatchingContactsWithTheFieldsTheyMatchedOn() {
        val john = ActiveDirectoryContact("u1", "john@example", "John Smith",
            details = ActiveDirectoryContact.Details(phones = listOf(ActiveDirectoryContact.Phone("+15550100"))))
        val mary = ActiveDirectoryContact("u2", "mary@example", "Mary Jones")
        // The pattern jo hits John Smith and also Mary Jones, both through the name field. The
        // pattern 0100 hits only John's directory phone +15550100, since Mary has no phones, so
        // she is left out of that result entirely.
        val search = MatchedFieldsMapper(ContactMatchSearchPatternTransformingFilter(FieldsSearchStringMatcher("jo", true)))
        val byNumber = MatchedFieldsMapper(ContactMatchSearchPatternTransformingFilter(FieldsSearchStringMatcher("0100", true)))

        assertEquals(
            listOf(MatchedContact(john, listOf("name")), MatchedContact(mary, listOf("name"))),
            search.apply(listOf(john, mary))
        )
        assertEquals(listOf(MatchedContact(john, listOf("phone"))), byNumber.apply(listOf(john, mary)))
    }

    @Test
    fun chatPartnerFilterDropsTheUserAndContactsWithoutChat() {
        val me = ActiveDirectoryContact("me", "me@example", "Me")
        val ann = ActiveDirectoryContact("u1", "ann@example", "Ann")
        val phoneOnly = mobile("7", "Pat", "5550100")
        val all: Collection<Contact> = listOf(me, ann, phoneOnly)

        // The composite drops the contact whose jid is me@example and the phone-book contact,
        // which offers no chat, leaving only Ann. With a null filter the mapper returns a
        // collection equal to its input.
        val filtered = ContactsFilterMapper(
            CompositeContactsFilter(listOf(NoCurrentUserFilter("me@example"), ContactMessagingAvailableFilter()))
        ).apply(all)

        assertEquals(listOf(ann), filtered.toList())
        assertEquals(all, ContactsFilterMapper(null).apply(all))
    }
}
