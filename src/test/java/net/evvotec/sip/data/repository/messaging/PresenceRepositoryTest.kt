/*
 * Exercises PresenceRepository directly and through the two messaging interactors, with
 * IMessagingRepository replaced by a reflective proxy that logs each call into calls and answers
 * only the methods the tests expect. The first test switches the repository from online to offline
 * and checks what the store and an observer then report. The second checks that the user's own
 * presence reads as offline once isConnected turns false, and that note and status changes go out
 * as messaging calls in the recorded order.
 */
package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Proxy
import net.evvotec.sip.domain.interactors.messaging.EditStatusMessageInteractor
import net.evvotec.sip.domain.interactors.messaging.PresenceStatusSelectionInteractor
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Completable

/** The presence store, my presence and its lasting state, the status note. */
@RunWith(RobolectricTestRunner::class)
class PresenceRepositoryTest {
    private val repository = PresenceRepository()
    /**
     * Each entry is the method name followed by its argument list, so a call with no arguments
     * reads "isConnected[]".
     */
    private val calls = mutableListOf<String>()
    /**
     * The proxy reads this on every isConnected call, so flipping it mid-test changes what later
     * reads see.
     */
    private var connected = true
    /**
     * Any method not listed throws, so a path that reaches an unexpected messaging call fails the
     * test.
     */
    private val messaging = proxy(IMessagingRepository::class.java) { name, args ->
        calls += name + args.toList()
        when (name) {
            "isConnected" -> connected
            "updatePresenceNote", "changePresence" -> Single.just(true)
            else -> throw UnsupportedOperationException(name)
        }
    }

    /**
     * The same time value fills both timestamp arguments, and both states are NONE.
     */
    private fun presence(status: Presence.Status, note: String?, at: Long) =
        Presence.create(status, Presence.PersistentState.NONE, Presence.EventState.NONE, note, at, at, null)

    @Test
    fun contactPresenceIsStoredObservedAndDroppedOnlyAfterGoingOffline() {
        repository.updatePresence(true).await()
        val seen = mutableListOf<Presence.Status>()
        // Subscribed before the save, so the first status recorded, OFFLINE, is what the observer
        // gets for a contact with nothing stored yet.
        repository.observePresence("bob@example.test").subscribe { seen += it.status }
        repository.savePresence("bob@example.test", presence(Presence.Status.AWAY, "lunch", 10))
        assertEquals("lunch", repository.getPresence("bob@example.test").statusText)

        repository.updatePresence(false).await()
        // The store is emptied at once; observers keep the last presence until the offline timeout.
        assertEquals(Presence.Status.OFFLINE, repository.getPresence("bob@example.test").status)
        // There is no third entry, so going offline pushes nothing more to this observer within
        // the test.
        assertEquals(listOf(Presence.Status.OFFLINE, Presence.Status.AWAY), seen)
        assertEquals(PresenceRepository.Mode.OFFLINE, repository.mode)
    }

    @Test
    fun myPresenceAndNoteGoThroughTheMessagingRepositoryOnlyShownWhileConnected() {
        // The authentication use case proxy throws on any call, so these interactor paths must not
        // touch it.
        val interactor = EditStatusMessageInteractor(messaging, repository, proxy(ObserveXmppAuthenticationChangesUseCase::class.java) { n, _ -> throw UnsupportedOperationException(n) })
        repository.saveUserPresence("me@example.test", presence(Presence.Status.AVAILABLE, "at my desk", 5))
        assertEquals("at my desk", interactor.getUserPresence().blockingFirst().statusText)
        connected = false
        // Together with the read above, this produces the two isConnected entries that lead the
        // log checked below.
        assertEquals(Presence.Status.OFFLINE, interactor.getUserPresence().blockingFirst().status)

        assertEquals(true, interactor.updateUserPresenceNote("back at 3").blockingGet())
        PresenceStatusSelectionInteractor(messaging, repository).updateUserPresenceStatus(Presence.PersistentState.VACATIONING).blockingGet()
        // changePresence is recorded with NONE first and the chosen VACATIONING second.
        assertEquals(listOf("isConnected[]", "isConnected[]", "updatePresenceNote[back at 3]", "changePresence[NONE, VACATIONING]"), calls)
    }

    /**
     * Reflection passes null args for a method with no parameters, hence the empty array.
     */
    private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args ?: emptyArray()) }
    )
}
