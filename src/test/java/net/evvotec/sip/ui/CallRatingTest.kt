/*
 * Lets caller.xml place one call, answers it on the ringing screen and waits for the call screen
 * to finish. It then restarts the main screen, and the rating dialog appears there. The test taps
 * the fourth star, presses Send, runs the queued SendCallRatingWorker directly, and checks the
 * rating recorded on the backend session's account against the peer's log.
 */
package net.evvotec.sip.ui

import android.view.MotionEvent
import androidx.work.WorkManager
import com.necam.mobileuc.R
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.ui.dialogs.RatingDialog
import net.evvotec.sip.workers.SendCallRatingWorker
import net.evvotec.sip.workers.runWorker
import net.evvotec.sip.workers.storedInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * When an answered call ends and the last rating is more than the configured 24 hours old, the
 * main screen the user comes back to from the call screen asks to rate the call; the picked stars and
 * Send queue the rating, which reaches the server with the call's SIP ids.
 */
@RunWith(SipPeerRunner::class)
class CallRatingTest {

    @get:Rule
    val peer = CallPeer("caller.xml", calls = 1)

    @Test
    fun endedCallsRatingReachesTheServer() {
        // Setting the timestamp two days back puts the last rating past the configured 24 hours,
        // so the dialog is due.
        CallScapeApp.appComponent.globalStorage().setLastCallAnalyticsBatchSentTimeStamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        val ringing = Robolectric.buildActivity(IncomingCallActivity::class.java, peer.awaitActivity(IncomingCallActivity::class.java)).setup()
        ringing.get().tap(R.string.call_answer)
        val screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup()
        // Both screens are stopped as they would be behind the call screen. The main screen is
        // later restarted and resumed to bring it back.
        ringing.pause().stop()
        main.pause().stop()
        peer.await("the call screen closing") { screen.get().isFinishing }
        screen.pause().stop()
        main.restart().resume()

        peer.await("the rating dialog") { main.get().supportFragmentManager.findFragmentByTag("RatingDialog")?.view?.isLaidOut == true }
        val rating = (main.get().supportFragmentManager.findFragmentByTag("RatingDialog") as RatingDialog).requireBinding()
        // Send stays disabled until a star is picked.
        assertFalse(rating.sendButton.isEnabled)
        val fourthStar = rating.ratingBar.getChildAt(3)
        // getChildAt(3) is the fourth star, and one ACTION_DOWN at its horizontal centre picks it.
        // That is why the rating asserted below is 4.
        rating.ratingBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (fourthStar.left + fourthStar.right) / 2f, 0f, 0))
        rating.sendButton.tapAsUser()

        idleUntil { main.get().supportFragmentManager.findFragmentByTag("RatingDialog") == null }
        // single() fails unless exactly one rating request was queued under the worker's tag.
        val queued = WorkManager.getInstance(peer.app).getWorkInfosByTag(SendCallRatingWorker::class.java.name).get().single()
        // The worker runs here with the input stored for the queued request, instead of waiting
        // for WorkManager to schedule it.
        runWorker(SendCallRatingWorker::class.java, storedInput(queued.id), queued.id)
        val sent = peer.session.account().callRatings.single().asJsonObject
        assertEquals(4, sent["rating"].asInt)
        assertEquals("guid-1", sent["ciscoGuid"].asString)
        // The sent sipCallId must appear as a Call-ID in the peer's log, which ties the rating to
        // this call.
        assertTrue(peer.peerLog().contains("Call-ID: ${sent["sipCallId"].asString}"))
    }
}
