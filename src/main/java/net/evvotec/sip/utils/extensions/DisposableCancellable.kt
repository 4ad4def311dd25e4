/*
 * Adapts an RxJava 3 Disposable to the RxJava 1 Cancellable interface: cancel disposes the wrapped
 * disposable whatever the kind value is.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.disposables.Disposable
import rx.functions.Cancellable

internal class DisposableCancellable(val kind: Int, val disposable: Disposable) : Cancellable {
    override fun cancel() {
        when (kind) {
            0 -> disposable.dispose()
            1 -> disposable.dispose()
            2 -> disposable.dispose()
            else -> disposable.dispose()
        }
    }
}
