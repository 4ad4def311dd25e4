/*
 * Installs, at most once, a process-wide handler that logs fatal thread exceptions and then
 * delegates to the previous default handler. It also routes RxJava 3 global errors to the same
 * lazily created logger.
 */
package net.evvotec.sip.utils.log

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicBoolean
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class UncaughtExceptionLogger : IUncaughtExceptionHandler {
    internal val logger by lazyLogger(AppSoftwareLevel.App, AppFeature.Common)

    private val installed = AtomicBoolean(false)

    override fun install() {
        // getAndSet makes install idempotent: a second call, even from another thread, sees true
        // and does nothing.
        if (installed.getAndSet(true).not()) {
            val previousUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            val fatalExceptionHandler =
                FatalExceptionHandler(this, previousUncaughtExceptionHandler)
            Thread.setDefaultUncaughtExceptionHandler(fatalExceptionHandler)
            // Errors given to the RxJava plugin handler are only logged by this consumer, not
            // passed on.
            RxJavaPlugins.setErrorHandler(LogRxErrors(this))
        }
    }

    private class LogRxErrors(
        private val logger: UncaughtExceptionLogger
    ) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            logger.logger.error(throwable, null)
        }
    }
}
