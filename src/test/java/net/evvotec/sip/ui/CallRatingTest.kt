package net.evvotec.sip.ui

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.work.WorkManager
import com.necam.mobileuc.R
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.domain.model.sip.SipAnalyticsMapper
import net.evvotec.sip.ui.dialogs.RatingDialog
import net.evvotec.sip.workers.SendCallRatingWorker
import net.evvotec.sip.workers.storedInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * C22: when an answered call ends and the last rating is more than the configured 24 hours old, the
 * screen asks to rate the call; the picked stars and Send queue the rating for sending.
 */
@RunWith(SipPeerRunner::class)
class CallRatingTest {

    @get:Rule
    val peer = CallPeer("caller.xml", calls = 1)

    @Test
    fun endedCallAsksForARatingThatSendQueues() {
        CallScapeApp.appComponent.globalStorage().setLastCallAnalyticsBatchSentTimeStamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        Robolectric.buildActivity(IncomingCallActivity::class.java, peer.awaitActivity(IncomingCallActivity::class.java)).setup().get()
            .findViewById<ViewGroup>(R.id.glow_pad_view).getChildAt(1).performClick()
        peer.await("the rating dialog") { main.supportFragmentManager.findFragmentByTag("RatingDialog")?.view?.isLaidOut == true }
        val rating = (main.supportFragmentManager.findFragmentByTag("RatingDialog") as RatingDialog).requireBinding()
        assertFalse(rating.sendButton.isEnabled)

        val fourthStar = rating.ratingBar.getChildAt(3)
        rating.ratingBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (fourthStar.left + fourthStar.right) / 2f, 0f, 0))
        assertTrue(rating.sendButton.isEnabled)
        rating.sendButton.performClick()

        idleUntil { main.supportFragmentManager.findFragmentByTag("RatingDialog") == null }
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("RatingDialog"))
        val queued = WorkManager.getInstance(peer.app).getWorkInfosByTag(SendCallRatingWorker::class.java.name).get().single()
        val info = SipAnalyticsMapper().fromJson(storedInput(queued.id).getString(SendCallRatingWorker.KEY_CALL_ANALYTICS_INFO)!!)
        assertEquals(4, info.rating)
    }
}
