/*
 * Logs every memory-trim level and signals trimMemorySubject with Unit only for
 * TRIM_MEMORY_UI_HIDDEN, which the system sends once the app's UI is no longer visible.
 */
package net.evvotec.sip.utils.application

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.Logger

class AppComponentCallback(logger: Logger) : ComponentCallbacks2 {
    val logger: ILogger = logger
    val trimMemorySubject = PublishSubject.create<Unit>()

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
    }

    @Suppress("DEPRECATION")
    override fun onTrimMemory(level: Int) {
        logger.log("app onTrimMemory $level", null)
        when(level) {
            // Other levels, such as background or critical trims, are only logged and emit
            // nothing.
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> trimMemorySubject.onNext(Unit)
        }
    }
}
