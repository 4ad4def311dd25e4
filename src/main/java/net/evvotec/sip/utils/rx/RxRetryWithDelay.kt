/*
 * Retry policy in the shape Observable.retryWhen expects: each upstream error gets a timer that
 * resubscribes after a delay. Once the attempt limit is reached, the error is passed on instead.
 */
package net.evvotec.sip.utils.rx

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@StabilityInferred(parameters = 1)
internal class RxRetryWithDelay(private val timeUnit: TimeUnit) : Function<Observable<out Throwable>, Observable<*>> {
    private val maxAttempts = 20
    private val delayMillis: Long = 1_000
    private val attemptCount = AtomicInteger()

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        return attempts.flatMap(RetryHandler(this))
    }

    private class RetryHandler(private val retry: RxRetryWithDelay) : Function<Throwable, Observable<*>> {
        override fun apply(throwable: Throwable): Observable<*> {
            // Example with maxAttempts 20: errors 1 to 19 raise the count to values below 20, so
            // each retries after 1000 units of timeUnit. The 20th error is re-emitted, which ends
            // the retries.
            return if (retry.attemptCount.incrementAndGet() < retry.maxAttempts) {
                Observable.timer(retry.delayMillis, retry.timeUnit, Rx3Schedulers.ioScheduler())
            } else {
                Observable.error<Any>(throwable)
            }
        }
    }
}
