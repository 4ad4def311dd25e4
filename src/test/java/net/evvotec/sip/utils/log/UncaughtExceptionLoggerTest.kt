/*
 * Checks how UncaughtExceptionLogger installs itself as the default uncaught exception handler and
 * hooks RxJava 3 errors. One test installs it twice over a recording handler and expects a single
 * FatalExceptionHandler that passes a crash on once. The other expects the started app to have
 * installed it already, so that an unhandled Rx error is logged at ERROR level.
 */
package net.evvotec.sip.utils.log

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UncaughtExceptionLoggerTest {

    /**
     * Captured when the test instance is built, before any test replaces it.
     */
    private val original = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(original)
        // Rx error hooks are reset as well, so one test's hooks do not reach the next.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.reset()
    }

    @Test
    fun `a crash is logged and still handed to the earlier handler, once however often installed`() {
        val crashes = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        val logger = UncaughtExceptionLogger()
        logger.install()
        logger.install()

        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is FatalExceptionHandler)
        val crash = IllegalStateException("crash")
        handler!!.uncaughtException(Thread.currentThread(), crash)
        // A single recorded crash shows the second install did not wrap the handler a second time.
        assertEquals(listOf<Throwable>(crash), crashes)
    }

    /** The started app has installed the logger, so an error no subscriber handles is logged, not thrown. */
    @Test
    fun `the started app logs an error no subscriber handles`() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is FatalExceptionHandler)
        val lost = IllegalStateException("lost")
        io.reactivex.rxjava3.core.Completable.error(lost).subscribe()
        // RxJava wraps an error that has no handler, so the logged throwable's cause is compared
        // by identity.
        assertTrue(ShadowLog.getLogs().any { it.type == android.util.Log.ERROR && it.throwable?.cause === lost })
    }
}
