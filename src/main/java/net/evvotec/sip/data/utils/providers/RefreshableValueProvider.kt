package net.evvotec.sip.data.utils.providers

import io.reactivex.rxjava3.core.Flowable

/**
 * Provides a [Flowable] of value according to the following flow:
 *
 * 1. [Flowable] emits [Unit]
 * 2. Map the [Unit] to a [Flowable] of value of type [T]
 *
 * @param refreshTrigger a source of a [Unit]
 * @param requestValue a value provider
 */
internal class RefreshableValueProvider<T : Any>(
    val enabled: Boolean,
    refreshTrigger: Flowable<Unit>,
    requestValue: () -> T
) {
    /**
     * fromCallable calls requestValue again for each subscriber, not once at construction.
     */
    val valueSource: Flowable<T> = Flowable.fromCallable(requestValue)

    /**
     * Each Unit from refreshTrigger produces one freshly requested value.
     */
    val refreshRequests: Flowable<T> = refreshTrigger.flatMap { valueSource }

    /**
     * The provided values: when [enabled], one requested at subscription first; then one for each
     * refresh.
     */
    val flowable: Flowable<T> = if (enabled) valueSource.concatWith(refreshRequests) else refreshRequests
}
