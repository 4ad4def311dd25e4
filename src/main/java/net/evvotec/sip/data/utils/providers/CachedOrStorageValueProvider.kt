/*
 * Supplies a value from a cache source and falls back to a storage source when the cached value
 * counts as empty. Both public getters turn an empty cached value into NoSuchElementException,
 * which onErrorResumeNext replaces with a storage request; other errors pass through.
 * requestStorageValue retries storage on allowed errors once retryTrigger emits, and writes each
 * result through updateCacheSource before emitting it.
 */
package net.evvotec.sip.data.utils.providers

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse

internal class CachedOrStorageValueProvider<T : Any>(
    private val source: Single<T>,
    private val isCachedValueEmpty: (T) -> Boolean,
    private val storageSource: Single<T>,
    private val isRetryAllowed: (Throwable) -> Boolean = { it is RestApiUnexpectedResponse.NetworkError },
    private val retryTrigger: Flowable<T>,
    private val updateCacheSource: (T) -> Completable = { Completable.complete() }
) {

    // Emits a non-empty cached value and then the storage value, dropping the storage value if it
    // equals the cached one. With an empty cache, only the storage value is emitted.
    val cachedAndRequestStorage: Flowable<T>
        get() = source
            .map {
                if (isCachedValueEmpty(it)) {
                    throw NoSuchElementException()
                }

                return@map it
            }
            .concatWith(requestStorageValue())
            .onErrorResumeNext { throwable: Throwable ->
                if (throwable is NoSuchElementException) {
                    return@onErrorResumeNext requestStorageValue().toFlowable()
                }

                return@onErrorResumeNext Flowable.error(throwable)
            }
            .distinctUntilChanged()

    // Queries storage only when the cached value is empty.
    val cachedOrRequestStorage: Single<T>
        get() = source
            .map {
                if (isCachedValueEmpty(it)) {
                    throw NoSuchElementException()
                }

                return@map it
            }
            .onErrorResumeNext { throwable: Throwable ->
                if (throwable is NoSuchElementException) {
                    return@onErrorResumeNext requestStorageValue()
                }

                return@onErrorResumeNext Single.error<T>(throwable)
            }

    private fun requestStorageValue(): Single<T> =
        with(storageSource.toFlowable()) {
            retryWhen { throwableFlowable ->
                throwableFlowable.flatMap(
                    {
                        if (isRetryAllowed(it)) {
                            // Waits for the next retryTrigger item and then resubscribes to
                            // storageSource; the item's value serves only as a signal.
                            retryTrigger.take(1)
                        } else {
                            Flowable.error<T>(it)
                        }
                    },
                    false,
                    Flowable.bufferSize(),
                    Flowable.bufferSize()
                )
            }
        }
            .singleOrError()
            .flatMap { updateCacheSource(it).toSingleDefault(it) }
}
