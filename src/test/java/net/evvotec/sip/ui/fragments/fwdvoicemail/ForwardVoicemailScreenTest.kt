/*
 * Deposits a voicemail on the backend, opens the voicemail section of the main screen,
 * long-presses the first row and picks the second entry of its popup menu. This must start
 * ForwardVoicemailActivity, which is then built from that same intent. An address is typed and
 * sent, and the backend's record of forwards is checked for the voicemail id and the address.
 */
package net.evvotec.sip.ui.fragments.fwdvoicemail

import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInToTheMainScreen
import net.evvotec.sip.ui.ForwardVoicemailActivity
import net.evvotec.sip.ui.fragments.voicemail.VoicemailFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** A voicemail shared from the voicemail section's item menu is forwarded to the address typed on the forward screen. */
@RunWith(RobolectricTestRunner::class)
class ForwardVoicemailScreenTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun sharedVoicemailIsForwardedToTheTypedAddress() {
        // The returned id is what the forward request must carry.
        val id = session.backend.depositVoicemail(session.user, "+15550001", "Bob", 30, null, byteArrayOf(5))
        val main = session.signInToTheMainScreen()
        idleUntil { main.mainFragment != null }
        main.mainFragment!!.showContentFragment(VoicemailFragment.TAG)
        fun list() = main.mainFragment?.childFragmentManager?.fragments?.filterIsInstance<VoicemailFragment>()?.firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.list)
        // Waits until the adapter holds at least one voicemail before laying the list out.
        idleUntil { (list()?.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out at exactly 1080 by 1920 px creates the row views, so
        // getChildAt(0) has a row to press.
        val list = list()!!.apply { measure(1080 or (1 shl 30), 1920 or (1 shl 30)); layout(0, 0, 1080, 1920) }

        // the item's menu: Share
        list.getChildAt(0).performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with its second item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(1))
        // The forward screen is started through the application, so its intent is read from the
        // application's shadow.
        val forwardIntent = shadowOf(main.application).nextStartedActivity
        assertEquals(ForwardVoicemailActivity::class.java.name, forwardIntent.component!!.className)

        val forward = Robolectric.buildActivity(ForwardVoicemailActivity::class.java, forwardIntent).setup().get()
        val screen = forward.screen<ForwardVoicemailFragment>()
        // The trailing comma completes the address as a recipient, which enables the send button.
        screen.requireView().findViewById<AutoCompleteTextView>(R.id.recipients_input).setText("carol@example.com,")
        idleUntil { screen.requireView().findViewById<Button>(R.id.send_button).isEnabled }
        screen.requireView().findViewById<Button>(R.id.send_button).performClick()
        // Waits until the backend has recorded a forward request.
        idleUntil { session.account().forwarded.size() > 0 }

        // single() requires exactly one forward request, carrying one id and one email.
        val sent = session.account().forwarded.single().asJsonObject
        assertEquals(id, sent.getAsJsonArray("ids").single().asLong)
        assertEquals("carol@example.com", sent.getAsJsonArray("emails").single().asString)
    }
}
