package net.evvotec.sip

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S1: the host starts the app's Application, and launch, share, dial and tel: links go to RouterActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun hostStartsTheApplicationAndRoutesLaunchShareDialAndViewToRouterActivity() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is CallScapeApp)
        assertTrue(CallScapeApp.instance === app)
        val router = "net.evvotec.sip.ui.RouterActivity"
        fun target(intent: Intent) =
            app.packageManager.resolveActivity(intent.setPackage(app.packageName), 0)?.activityInfo?.name
        assertEquals(router, app.packageManager.getLaunchIntentForPackage(app.packageName)?.component?.className)
        assertEquals(router, target(Intent(Intent.ACTION_SEND).setType("text/plain")))
        assertEquals(router, target(Intent(Intent.ACTION_DIAL, Uri.parse("tel:100"))))
        assertEquals(router, target(Intent(Intent.ACTION_VIEW, Uri.parse("tel:100"))))
    }
}
