/*
 * Bridges RxJava 1 and RxJava 3 types in both directions and adds small helpers for disposing,
 * checking and subscribing to RxJava 3 streams. Each bridge wraps a create-style emitter in a
 * defer operator, so every downstream subscriber gets its own subscription to the source. The
 * emitter's cancellation hook unsubscribes or disposes that upstream subscription. The
 * null-or-done checks treat a null Disposable or Subscription as already finished. The
 * RxExtensions object exposes the same helpers as static methods that forward to the extension
 * functions.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.operators.completable.CompletableDefer
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn
import io.reactivex.rxjava3.internal.operators.flowable.FlowableDefer
import io.reactivex.rxjava3.internal.operators.flowable.FlowableObserveOn
import io.reactivex.rxjava3.internal.operators.observable.ObservableDefer
import io.reactivex.rxjava3.internal.operators.single.SingleDefer
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import net.evvotec.sip.utils.rx.Rx3Schedulers
import java.util.Optional
import rx.Emitter
import rx.Subscription
import rx.internal.operators.OnSubscribeDefer

/**
 * Turns the Single into one that never errors: a value v becomes Optional.of(v), and any error
 * becomes Optional.empty(), so the error itself is lost to the caller.
 */
fun <T : Any> Single<T>.asSafeOptional() = this
    .map {
        Optional.of(it)
    }
    .onErrorReturnItem(Optional.empty())

fun Disposable?.disposeQuietly() {
    // A null receiver gives null and a disposed one gives true, so both fall through and only a
    // live Disposable is disposed.
    if (this?.isDisposed == false) {
        this.dispose()
    }
}

fun Subscription?.unsubscribeQuietly() {
    // Same rule as disposeQuietly: a null receiver or one already unsubscribed is left alone.
    if (this?.isUnsubscribed == false) {
        this.unsubscribe()
    }
}

/* ktlint-disable code-quality-checks */

fun Completable.subscribeOnIoObserveOnMainCompletable() =
    this.subscribeOn(Rx3Schedulers.dbWorksScheduler())
        .observeOn(Rx3Schedulers.ioScheduler()) as CompletableObserveOn

/**
 * Subscribes on Rx3Schedulers.dbWorksScheduler() and delivers on Rx3Schedulers.ioScheduler(), like
 * the Completable and Single variants, and casts the observeOn result to the concrete operator
 * class that becomes the return type.
 */
fun <T : Any> Flowable<T>.subscribeOnIoObserveOnMainFlowable() =
    subscribeOn(Rx3Schedulers.dbWorksScheduler())
        .observeOn(Rx3Schedulers.ioScheduler()) as FlowableObserveOn<T>

fun <T : Any> Single<T>.subscribeOnIoObserveOnMainSingle() =
    this.subscribeOn(Rx3Schedulers.dbWorksScheduler())
        .observeOn(Rx3Schedulers.ioScheduler()) as SingleObserveOn<T>

/**
 * For a null receiver isActive() is false and isDisposedOrNull() is true, so null always reads as
 * finished.
 */
fun Disposable?.isActive() = this != null && this.isDisposed.not()
fun Disposable?.isDisposedOrNull() = this?.isDisposed ?: true
fun Subscription?.isUnsubscribedOrNull() = this?.isUnsubscribed ?: true

/* ktlint-enable code-quality-checks */

fun Completable.subscribeAndDispose() {
    // The observer disposes itself on either terminal event, and onError neither rethrows nor
    // passes on the throwable, so this Completable's errors go unreported.
    subscribe(object : DisposableCompletableObserver() {
        override fun onComplete() {
            dispose()
        }

        override fun onError(e: Throwable) {
            dispose()
        }
    })
}

/**
 * Both callbacks default to no-ops, so a call with no arguments just runs the Single and ignores
 * its outcome.
 */
fun <T : Any> Single<T>.subscribeAndDispose(
    onSuccessAction: (T) -> Unit = {},
    onErrorAction: (Throwable) -> Unit = {}
) {
    subscribe(object : DisposableSingleObserver<T>() {
        override fun onSuccess(t: T) {
            // The caller's action runs before the observer disposes itself.
            onSuccessAction.invoke(t)
            dispose()
        }

        override fun onError(e: Throwable) {
            onErrorAction.invoke(e)
            dispose()
        }
    })
}

/** The same as [toCompletable], under the name the messaging interactors call. */
fun rx.Completable.deferCompletable(): CompletableDefer = toCompletable()

/** The same as [toObservable], under the name the push processors call. */
fun <T : Any> rx.Observable<T>.deferObservable(): ObservableDefer<T> = toObservable()

/** The same as [toSingleDeferred], under the name the push processors call. */
fun <T : Any> rx.Single<T>.deferSingle(): SingleDefer<T> = toSingleDeferred()

/**
 * Because of the defer, each subscriber triggers its own RxJava 1 subscription instead of sharing
 * one made when this function is called.
 */
fun rx.Completable.toCompletable(): CompletableDefer {
    return CompletableDefer {
        Completable.create { emitter ->
            val subscription = subscribe({
                emitter.onComplete()
            }, { throwable ->
                emitter.onError(throwable)
            })
            // Disposing the RxJava 3 side unsubscribes from the RxJava 1 source, and if the source
            // already finished inside subscribe, the emitter is done and the cancellable runs at
            // once.
            emitter.setCancellable { subscription.unsubscribe() }
        }
    }
}

/**
 * The strategy decides what Flowable.create does with items the downstream has not requested, for
 * example BUFFER queues them and DROP discards them.
 */
fun <T : Any> rx.Observable<T>.toFlowable(
    strategy: BackpressureStrategy,
    emptyResultErrorText: String = "Observable returns null"
): FlowableDefer<T> {
    return FlowableDefer {
        Flowable.create<T>({ emitter ->
            val subscription = subscribe({
                // RxJava 1 may deliver null items, which RxJava 3 rejects, so a null ends the
                // stream with a NullPointerException carrying emptyResultErrorText.
                if (it == null) {
                    emitter.onError(NullPointerException(emptyResultErrorText))
                } else {
                    emitter.onNext(it)
                }
            }, { throwable ->
                emitter.onError(throwable)
            }, {
                emitter.onComplete()
            })
            emitter.setCancellable { subscription.unsubscribe() }
        }, strategy)
    }
}

fun <T : Any> rx.Observable<T>.toObservable(
    emptyResultErrorText: String = "Observable returns null"
): ObservableDefer<T> {
    return ObservableDefer {
        Observable.create<T> { emitter ->
            val subscription = subscribe({
                // As in toFlowable, a null item ends the stream with an error instead of reaching
                // onNext.
                if (it == null) {
                    emitter.onError(NullPointerException(emptyResultErrorText))
                } else {
                    emitter.onNext(it)
                }
            }, { throwable ->
                emitter.onError(throwable)
            }, {
                emitter.onComplete()
            })
            emitter.setCancellable { subscription.unsubscribe() }
        }
    }
}

fun <T : Any> rx.Single<T>.toSingle(
    emptyResultErrorText: String = "Single returns null"
): SingleDefer<T> {
    return SingleDefer {
        Single.create<T> { emitter ->
            val subscription = subscribe({
                // A null success value becomes an error, so the resulting Single only succeeds
                // with a non-null value.
                if (it == null) {
                    emitter.onError(NullPointerException(emptyResultErrorText))
                } else {
                    emitter.onSuccess(it)
                }
            }, { throwable ->
                emitter.onError(throwable)
            })
            emitter.setCancellable { subscription.unsubscribe() }
        }
    }
}

fun <T : Any> rx.Single<T>.toSingleDeferred(): SingleDefer<T> {
    return this.toSingle()
}

fun Completable.toRxJava1Completable(): rx.Completable {
    // Works in the reverse direction: defer gives each RxJava 1 subscriber its own RxJava 3
    // subscription, and setCancellation disposes it when that subscriber unsubscribes.
    return rx.Completable.defer {
        rx.Completable.fromEmitter { emitter ->
            val disposable = subscribe({
                emitter.onCompleted()
            }, { throwable ->
                emitter.onError(throwable)
            })
            emitter.setCancellation { disposable.dispose() }
        }
    }
}

fun <T : Any> Flowable<T>.toRxJava1Observable(
    mode: Emitter.BackpressureMode
): rx.Observable<T> {
    // OnSubscribeDefer gives each subscriber its own subscription, as defer does. The lambda
    // subscribe requests every item from the Flowable, so mode alone decides whether excess items
    // are buffered, dropped or signalled as an error.
    return rx.Observable.unsafeCreate(
        OnSubscribeDefer<T> {
            rx.Observable.create<T>({ emitter ->
                val disposable = subscribe({ item ->
                    emitter.onNext(item)
                }, { throwable ->
                    emitter.onError(throwable)
                }, {
                    emitter.onCompleted()
                })
                emitter.setCancellation { disposable.dispose() }
            }, mode)
        }
    )
}

fun <T : Any> Observable<T>.toRxJava1Observable(
    mode: Emitter.BackpressureMode
): rx.Observable<T> {
    // Works like the Flowable version, but an Observable has no backpressure of its own, so mode
    // is the only control over overflow.
    return rx.Observable.unsafeCreate(
        OnSubscribeDefer<T> {
            rx.Observable.create<T>({ emitter ->
                val disposable = subscribe({ item ->
                    emitter.onNext(item)
                }, { throwable ->
                    emitter.onError(throwable)
                }, {
                    emitter.onCompleted()
                })
                emitter.setCancellation { disposable.dispose() }
            }, mode)
        }
    )
}

fun <T : Any> Single<T>.toRxJava1Single(): rx.Single<T> {
    // Success and error map one to one, and setCancellation disposes the RxJava 3 subscription
    // when the RxJava 1 subscriber unsubscribes.
    return rx.Single.defer {
        rx.Single.fromEmitter<T> { emitter ->
            val disposable = subscribe({ item ->
                emitter.onSuccess(item)
            }, { throwable ->
                emitter.onError(throwable)
            })
            emitter.setCancellation { disposable.dispose() }
        }
    }
}

/** toRxJava1Completable under the name its callers use. */
fun Completable.toRxJava1CompletableValue(): rx.Completable = toRxJava1Completable()

/** toRxJava1Single under the name its callers use. */
fun <T : Any> Single<T>.rx1r(): rx.Single<T> = toRxJava1Single()

/** toRxJava1Single under the name its callers use. */
fun <T : Any> Single<T>.safeSingle(): rx.Single<T> = toRxJava1Single()

/** toRxJava1Completable under the name its callers use. */
fun Completable.safeCompletable(): rx.Completable = toRxJava1Completable()

/**
 * The helpers above for callers that name them through RxExtensions (Java, and Kotlin code written
 * as static calls).
 */
object RxExtensions {
    @JvmStatic
    fun disposeQuietly(disposable: Disposable?) = disposable.disposeQuietly()

    @JvmStatic
    fun isDisposedOrNull(disposable: Disposable?) = disposable.isDisposedOrNull()

    @JvmStatic
    fun isActive(disposable: Disposable?) = disposable.isActive()

    // Null counts as not active, so this returns true for null.
    @JvmStatic
    fun isNotActive(disposable: Disposable?) = !disposable.isActive()

    @JvmStatic
    fun unsubscribeQuietly(subscription: Subscription?) = subscription.unsubscribeQuietly()

    @JvmStatic
    fun isUnsubscribedOrNull(subscription: Subscription?) = subscription.isUnsubscribedOrNull()

    @JvmStatic
    fun subscribeOnIoObserveOnMainCompletable(completable: Completable) =
        completable.subscribeOnIoObserveOnMainCompletable()

    @JvmStatic
    fun <T : Any> subscribeOnIoObserveOnMainSingle(single: Single<T>) = single.subscribeOnIoObserveOnMainSingle()

    @JvmStatic
    fun subscribeAndDispose(completable: Completable) = completable.subscribeAndDispose()

    @JvmStatic
    fun toCompletable(completable: rx.Completable) = completable.toCompletable()

    @JvmStatic
    fun <T : Any> toSingleDeferred(single: rx.Single<T>) = single.toSingleDeferred()

    @JvmStatic
    fun <T : Any> toObservable(observable: rx.Observable<T>) = observable.toObservable()

    // Uses toFlowable's default error text for null items.
    @JvmStatic
    fun <T : Any> toFlowable(observable: rx.Observable<T>, strategy: BackpressureStrategy) =
        observable.toFlowable(strategy)

    @JvmStatic
    fun toRxJava1Completable(completable: Completable) = completable.toRxJava1Completable()

    @JvmStatic
    fun <T : Any> toRxJava1Single(single: Single<T>) = single.toRxJava1Single()

    @JvmStatic
    fun <T : Any> toRxJava1Observable(observable: Observable<T>, mode: Emitter.BackpressureMode) =
        observable.toRxJava1Observable(mode)

    @JvmStatic
    fun <T : Any> toRxJava1Observable(flowable: Flowable<T>, mode: Emitter.BackpressureMode) =
        flowable.toRxJava1Observable(mode)
}
