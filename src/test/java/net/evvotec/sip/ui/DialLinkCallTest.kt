package net.evvotec.sip.ui

import android.content.Intent
import android.net.Uri
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.domain.interactors.softphone.SoftphoneDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The app's dial link (mobileuc://dial?number=) reaching the open main screen calls its number through the call service to the SIP peer. */
@RunWith(SipPeerRunner::class)
class DialLinkCallTest {

    @get:Rule
    val peer = CallPeer("pbx.xml", calls = 2)

    @Test
    fun theDialLinksNumberIsCalled() {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        val softphone = CallScapeApp.getUserSessionManager().getUserComponent()!!.getSoftphoneController() as SoftphoneDispatcher
        peer.await("the registration") { softphone.getState() == 2 }

        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("mobileuc://dial?number=200")).setClass(peer.app, MainActivity::class.java))
        peer.awaitPeer("INVITE sip:200@")
    }
}
