/*
 * Checks that ManageChatInteractor.createChannel creates the group chat on the server and then
 * stores it with the jid the server returned. Its collaborators are proxies from `fake`, which
 * answer only the named methods and throw UnsupportedOperationException for any other, so a call
 * to an unexpected method fails the test. Both answers append their arguments to `calls`,
 * recording the order and the values of the two calls.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable
import java.lang.reflect.Proxy
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactsFilterFactory
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import org.junit.Assert.assertEquals
import org.junit.Test

class ManageChatInteractorTest {

    /**
     * Argument lists in call order: index 0 from the messaging repository, index 1 from the chat
     * repository.
     */
    private val calls = mutableListOf<List<Any?>>()

    /** An implementation of [T] that answers the named methods and fails on any other. */
    private inline fun <reified T> fake(vararg answers: Pair<String, (Array<Any?>) -> Any?>): T {
        val byName = answers.toMap()
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            byName[method.name]?.invoke(args ?: emptyArray()) ?: throw UnsupportedOperationException(method.name)
        } as T
    }

    @Test
    fun `a new channel is created on the server and stored with its members`() {
        val interactor = ManageChatInteractor(
            fake<IMessagingRepository>("createGroupChat" to { args ->
                calls.add(args.toList()); Single.just("team@channels.example.com")
            }),
            fake<IChatRepository>("createOrUpdateGroupChat" to { args ->
                calls.add(args.toList()); CompletableAndThenCompletable(Completable.complete(), Completable.complete())
            }),
            fake(), fake(), fake(), fake(), ContactsFilterFactory(), fake(), fake(), fake(), fake(), fake(),
            fake(), fake(), fake(), fake(), fake(), fake(), fake(), fake(), fake()
        )
        val members = listOf(
            ActiveDirectoryContact(id = "1", jid = "ann@example.com", displayName = "Ann"),
            ActiveDirectoryContact(id = "2", jid = "bob@example.com", displayName = "Bob")
        )

        // The stream emits the jid the server call returned.
        interactor.createChannel("Team", "About", false, members).test().assertValue("team@channels.example.com")

        val jids = listOf("ann@example.com", "bob@example.com")
        // Member jids are taken from the contacts in list order, and the description follows the
        // name.
        assertEquals(listOf(jids, false, "Team", "About"), calls[0])
        assertEquals(
            listOf(true, "team@channels.example.com", "Team", "About", jids, ChatMode.PRIVATE),
            calls[1]
        )
    }
}
