/*
 * RxJava 1 Observer that ignores items and completion and only reports errors to the optional
 * logger; subclasses can override any callback.
 */
package net.evvotec.sip.utils.rx

import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.ILogger
import rx.Observer

internal open class DefaultObserver<T>(private val logger: ILogger?) : Observer<T> {

    private val feature: AppFeature? = null

    override fun onNext(t: T) {}

    override fun onError(throwable: Throwable) {
        logger?.logError(throwable, null, feature)
    }

    override fun onCompleted() {}
}
