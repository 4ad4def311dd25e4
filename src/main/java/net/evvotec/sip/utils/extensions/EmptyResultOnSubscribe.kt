/*
 * Bridges an RxJava 1 Observable of nullable values into RxJava 3 Observable or Flowable emitters.
 * Each subscribe overload calls observable.x with a value handler, a CallbackDispatcher and a
 * ChatSettingsCompletionAction built on the emitter. It then passes the returned subscription to
 * emitter.a inside a SubscriptionCancellable. Non-null values go to onNext, and a null value
 * signals NoSuchElementException carrying errorText.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow.ChatSettingsCompletionAction
import net.evvotec.sip.domain.interactors.call.CallbackDispatcher
import net.evvotec.sip.domain.interactors.softphone.FunctionDispatchAdapter

internal class EmptyResultOnSubscribe(val observable: rx.Observable<Any?>,
                                      private val errorText: String) : ObservableOnSubscribe<Any>, FlowableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        // tryOnError returns false instead of sending the error to the global handler when the
        // emitter is already disposed or terminated.
        val subscriber: (Any?) -> Unit = { value ->
            if (value != null) emitter.onNext(value) else emitter.tryOnError(NoSuchElementException(errorText))
        }
        val subscription = observable.x(
            FunctionDispatchAdapter(8, subscriber),
            CallbackDispatcher(emitter, 26),
            ChatSettingsCompletionAction(emitter, 9)
        )

        // The Observable path uses SubscriptionCancellable kind 0, FunctionDispatchAdapter kind 8,
        // CallbackDispatcher kind 26 and ChatSettingsCompletionAction kind 9.
        emitter.a(SubscriptionCancellable(0, subscription))
    }

    /**
     * Follows the same path as the Observable overload and differs only in the kind numbers passed
     * to each helper: 9, 27, 10 and 1.
     */
    override fun subscribe(emitter: FlowableEmitter<Any>) {
        val subscriber: (Any?) -> Unit = { value ->
            if (value != null) emitter.onNext(value) else emitter.tryOnError(NoSuchElementException(errorText))
        }

        val subscription = observable.x(
            FunctionDispatchAdapter(9, subscriber),
            CallbackDispatcher(emitter, 27),
            ChatSettingsCompletionAction(emitter, 10)
        )

        emitter.a(SubscriptionCancellable(1, subscription))
    }
}
