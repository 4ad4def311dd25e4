/*
 * Checks that the app's logger, started with the Robolectric application, writes an error line
 * into a .log file under the logs directory that FilesUtil resolves.
 */
package net.evvotec.sip.utils.log

import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.utils.io.FilesUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformLoggerTest {

    /** The started app's logger writes its lines into the session's .log file in the logs directory. */
    @Test
    fun `the started app writes its log lines into a log file`() {
        LoggerFactory.getLogger(AppSoftwareLevel.Utils, AppFeature.Common).error("written to the file")

        // orEmpty covers a missing directory, for which listFiles returns null, so the assertion
        // fails instead of throwing.
        val logs = FilesUtil(ApplicationProvider.getApplicationContext()).logsDirectory.listFiles().orEmpty()
        assertTrue(logs.any { it.name.endsWith(".log") && it.readText().contains("written to the file") })
    }
}
