package net.evvotec.sip.ui

import java.util.Calendar
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.repository.settings.silentmode.SilentModeRepository
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSchedule
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings
import net.evvotec.sip.sip.callhandlers.DnDCallInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** An incoming call with the user's silent mode on: the softphone's interceptor turns the incoming call down (486) and it never rings. */
@RunWith(SipPeerRunner::class)
class IncomingCallSilentModeTest {

    @get:Rule
    val peer = CallPeer("busy.xml", calls = 1)

    @Test
    fun silentModeTurnsTheIncomingCallDownWithoutRinging() {
        // the silent mode saved as the app saves it (server, then the device), through the repository the interceptor gets
        (DnDCallInterceptor(CallScapeApp.getUserSessionManager().getUserComponent()).silentModeRepository as SilentModeRepository)
            .saveSettings(SilentModeSettings(true, null, booleanArrayOf(true, true, true, true))).blockingAwait()
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        peer.await("the peer's end") { !peer.sipp.isAlive }
        assertEquals(0, peer.sipp.exitValue())
        assertNull(generateSequence { shadowOf(peer.app).nextStartedActivity }
            .firstOrNull { it.component?.className == IncomingCallActivity::class.java.name })
    }

    /** Outside its schedule (a whole day two days from now) silent mode lets the incoming call ring. */
    @Test
    fun outsideItsScheduleSilentModeLetsTheCallRing() {
        val inTwoDays = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2) }.get(Calendar.DAY_OF_WEEK)
        (DnDCallInterceptor(CallScapeApp.getUserSessionManager().getUserComponent()).silentModeRepository as SilentModeRepository)
            .saveSettings(SilentModeSettings(true, SilentModeSchedule(0L, 0L, setOf(inTwoDays)), booleanArrayOf(true, true, true, true)))
            .blockingAwait()
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        peer.awaitActivity(IncomingCallActivity::class.java)
    }
}
