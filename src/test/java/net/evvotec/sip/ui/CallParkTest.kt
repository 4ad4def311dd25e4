package net.evvotec.sip.ui

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The PBX's park notice (a MESSAGE in the call naming the pick-up extension) shows on the call screen. */
@RunWith(SipPeerRunner::class)
class CallParkTest {

    @get:Rule
    val peer = CallPeer("park.xml")

    @Test
    fun parkNoticeShowsThePickUpExtension() {
        peer.dial(peer.mainScreen(), "200")
        val screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup().get()
        peer.await("the park dialog naming 701") {
            (screen.supportFragmentManager.findFragmentByTag("CallParkDialog") as DialogFragment?)?.dialog?.window?.decorView
                ?.allViews()?.any { it is TextView && it.text.contains("701") } == true
        }
    }
}
