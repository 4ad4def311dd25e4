/*
 * Checks the bridges between RxJava 1 and RxJava 3 streams. A null from a 1.x source ends the 3.x
 * stream with a NullPointerException carrying the given text. Disposing the 3.x side unsubscribes
 * from the 1.x source, and 3.x values and errors reach 1.x subscribers.
 */
package net.evvotec.sip.utils.extensions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.subjects.PublishSubject

@RunWith(RobolectricTestRunner::class)
class RxExtensionsTest {

    @Test
    fun `a 1x null ends the 3x stream with the given error text`() {
        // toSingleDeferred takes no message, so its NullPointerException carries the fixed text
        // Single returns null.
        rx.Single.just<String>(null).toSingleDeferred()
            .test()
            .assertError { it is NullPointerException && it.message == "Single returns null" }
        // Values before the null still pass through; the null then ends the stream with the given
        // message.
        rx.Observable.just<String>("a", null).toObservable("no value")
            .test()
            .assertValues("a")
            .assertError { it is NullPointerException && it.message == "no value" }
    }

    @Test
    fun `disposing the 3x stream unsubscribes from the 1x source`() {
        val source = PublishSubject.create<Int>()
        val observer = source.toObservable().test()
        source.onNext(1)
        // The subscription is still live after a value has passed.
        assertTrue(source.hasObservers())
        observer.dispose()
        assertTrue(!source.hasObservers())
        observer.assertValues(1)
    }

    @Test
    fun `3x results and errors reach 1x subscribers`() {
        // toBlocking().value() waits for the single 1.x result.
        assertEquals(5, io.reactivex.rxjava3.core.Single.just(5).toRxJava1Single().toBlocking().value())
        val error = IllegalStateException("boom")
        val subscriber = rx.observers.TestSubscriber<Any>()
        io.reactivex.rxjava3.core.Completable.error(error).toRxJava1Completable().subscribe(subscriber)
        subscriber.assertError(error)
    }
}
