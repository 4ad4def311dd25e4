/*
 * Runs one outgoing call against the CallPeer rule: it dials 200, waits for the ACK, hangs up, and
 * then opens a fresh main screen. There it waits for the rating dialog, picks the third star and
 * sends the rating. The queued SendCallRatingWorker is then run by hand with its stored input, and
 * the ids the backend account received are matched against the headers in the peer's SIP log. The
 * steps depend on their order: the dialog is looked for only after the call screen has finished
 * and stopped, and the worker runs only once the dialog is gone.
 */
package net.evvotec.sip.ui

import android.view.MotionEvent
import android.view.View
import androidx.work.WorkManager
import com.necam.mobileuc.R
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.ui.dialogs.RatingDialog
import net.evvotec.sip.workers.SendCallRatingWorker
import net.evvotec.sip.workers.runWorker
import net.evvotec.sip.workers.storedInput
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The call rating on an outgoing call, in a JVM of its own (pbx.xml answers the call dialled on the dial pad). */
@RunWith(SipPeerRunner::class)
class OutgoingCallRatingTest {

    @get:Rule
    val peer = CallPeer("pbx.xml")

    /** An outgoing call's ids come with the peer's 180 Ringing (Call-ID, Cisco-Guid); its rating reaches the server. */
    @Test
    fun ratedOutgoingCallReachesTheServerWithItsSipIds() {
        // The timestamp is in epoch milliseconds; two days back is 172,800,000 ms before now.
        CallScapeApp.appComponent.globalStorage().setLastCallAnalyticsBatchSentTimeStamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        peer.dial(peer.mainScreen(), "200")
        val screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup()
        peer.awaitPeer("ACK sip:")
        val hangUp = screen.get().findViewById<View>(R.id.call_hang_up_btn)
        // Polled until the button is both enabled and shown, since a user's tap on a disabled or
        // hidden view would not reach the call.
        peer.await("the hang-up button") { hangUp.isEnabled && hangUp.isShown }
        hangUp.tapAsUser()
        peer.await("the call screen closing") { screen.get().isFinishing }
        // The finished call screen is moved through pause and stop before the main screen is
        // created, as it would leave the foreground.
        screen.pause().stop()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        // isLaidOut waits until the dialog has been measured and placed, so the stars' left and
        // right positions used below are real.
        peer.await("the rating dialog") { main.supportFragmentManager.findFragmentByTag("RatingDialog")?.view?.isLaidOut == true }
        val rating = (main.supportFragmentManager.findFragmentByTag("RatingDialog") as RatingDialog).requireBinding()
        val star = rating.ratingBar.getChildAt(2)
        // A single ACTION_DOWN at the third star's horizontal centre in the bar's coordinates; for
        // a star spanning 100 to 160 the touch lands at x = 130.
        rating.ratingBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (star.left + star.right) / 2f, 0f, 0))
        rating.sendButton.tapAsUser()
        idleUntil { main.supportFragmentManager.findFragmentByTag("RatingDialog") == null }
        // The work is looked up by the worker's class name as its tag; single requires exactly one
        // queued rating.
        val queued = WorkManager.getInstance(peer.app).getWorkInfosByTag(SendCallRatingWorker::class.java.name).get().single()
        // Runs the worker directly with the input WorkManager stored for it, instead of waiting
        // for WorkManager to schedule it.
        runWorker(SendCallRatingWorker::class.java, storedInput(queued.id), queued.id)
        val sent = peer.session.account().callRatings.single().asJsonObject
        // Both ids the server received must appear as header values in the peer's log, which ties
        // the rating to this call's SIP dialog.
        assertTrue(peer.peerLog().contains("Cisco-Guid: ${sent["ciscoGuid"].asString}") && peer.peerLog().contains("Call-ID: ${sent["sipCallId"].asString}"))
    }
}
