/*
 * Tests SmsRecipientsInteractor's provisioning of SMS channel contacts against the mutable list
 * held, which the IManageChatRepository proxy reads from and appends to. Every other dependency
 * comes from fake and answers only the methods named for it. Adding a new number must emit the
 * contact paired with true and grow the list. Adding the same number again under another name must
 * fail with PhoneNumberAlreadyExistsException and leave the list at two entries.
 */
package net.evvotec.sip.domain.interactors.messaging

import java.lang.reflect.Proxy
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactsFilterFactory
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.domain.repository.messaging.IManageChatRepository
import org.junit.Assert.assertEquals
import org.junit.Test

class SmsRecipientsInteractorTest {

    private val held = mutableListOf(ProvisionalSmsChannelContact(null, "Ann", "Ann", "+15550001"))

    /** An implementation of [T] that answers the named methods and fails on any other. */
    private inline fun <reified T> fake(vararg answers: Pair<String, (Array<Any?>) -> Any?>): T {
        // toMap keeps the last answer when two pairs share a method name.
        val byName = answers.toMap()
        // A named answer wins. If there is none, or it returns null, a void method yields null and
        // any other method throws with its name. args is null for methods without parameters,
        // hence the empty array.
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            byName[method.name]?.invoke(args ?: emptyArray()) ?: if (method.returnType == Void.TYPE) null
            else throw UnsupportedOperationException(method.name)
        } as T
    }

    private val interactor = SmsRecipientsInteractor(
        fake(), ContactsFilterFactory(), fake(), fake(), fake(),
        fake<IManageChatRepository>(
            "getProvisionalSmsChannelContacts" to { _ -> rx.Single.just(held.toList()) },
            "addProvisionalSmsChannelContact" to { args -> held.add(args[0] as ProvisionalSmsChannelContact); rx.Completable.complete() },
        ),
        fake("scheduleSync" to { _ -> Unit }), fake(), fake()
    )

    @Test
    fun `a new number is added to the channel and a number already held is refused`() {
        val bob = ProvisionalSmsChannelContact(null, "Bob", "Bob", "+15550002")
        interactor.changeSmsChannelContactProvisioningState(bob).test().assertValue(bob to true)
        assertEquals(listOf("+15550001", "+15550002"), held.map { it.phoneNumber })

        // Only the name differs from the contact already added, so the refusal the test expects
        // rests on the phone number.
        interactor.changeSmsChannelContactProvisioningState(bob.copy(name = "Robert"))
            .test().assertError(SmsRecipientsInteractor.PhoneNumberAlreadyExistsException::class.java)
        assertEquals(2, held.size)
    }
}
