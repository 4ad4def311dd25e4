/*
 * Completable observer that only logs the outcome through the optional logger: completion as an
 * "onCompleted" message, and errors through logError.
 */
package net.evvotec.sip.utils.rx

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.Logger

@StabilityInferred(parameters = 1)
internal open class DefaultCompletableObserver(private val logger: Logger?) : CompletableObserver {

    private val feature: AppFeature? = null

    /**
     * The Disposable is dropped, so callers cannot cancel through this observer. Final overrides
     * keep subclasses from changing this.
     */
    final override fun onSubscribe(d: Disposable) {}

    final override fun onComplete() {
        logger?.log("onCompleted", feature)
    }

    final override fun onError(e: Throwable) {
        logger?.logError(e, null, feature)
    }
}
