/*
 * Drives the main screen's Contacts tab against a SIP peer from pbx.xml. Bob is added and chat is
 * granted before sign-in, and the contacts are synced by hand. The tab is chosen by its title.
 * Bob's row is then used three times: its chat button and the row itself must start the expected
 * activities, and its call button must make the peer receive an INVITE to his number.
 */
package net.evvotec.sip.ui

import android.os.Bundle
import android.content.SyncResult
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.sync.SyncAdapter
import net.evvotec.sip.sync.SyncManager
import net.evvotec.sip.ui.fragments.ContactsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The main screen's Contacts tab lists the synced contacts; a row's chat, card and call buttons open the chat, the card and the call. */
@RunWith(SipPeerRunner::class)
class ContactsTabTest {

    @get:Rule
    val peer = CallPeer("pbx.xml", calls = 2, signIn = false)

    @Test
    fun aContactsRowOpensItsChatItsCardAndCallsItsNumber() {
        peer.session.backend.addUser("bob", "secret-2", "2002")
        peer.session.grantChat()
        peer.signIn()
        // The sync is run directly, so the tab can list bob without waiting for a system sync.
        SyncAdapter(CallScapeApp.instance, CallScapeApp.getUserSessionManager())
            .onPerformSync(CallScapeApp.appComponent.accountRepository().getAccount()!!, Bundle(), SyncManager.AUTHORITY, null, SyncResult())
        val main = peer.mainScreen()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        // The tab is found by its title, not by its place in the menu.
        val tab = (0 until navigation.menu.size()).map { navigation.menu.getItem(it) }.first { it.title == main.getString(R.string.main_section_contacts) }
        navigation.findViewById<View>(tab.itemId).tapAsUser()

        val list = { main.mainFragment?.childFragmentManager?.fragments?.filterIsInstance<ContactsFragment>()?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.list) }
        // Measures with 1 shl 30, MeasureSpec's EXACTLY mode, and lays the list out at 1080 by
        // 1920 so its rows exist as children; bob's row is then picked by its name text.
        fun bob() = list()?.apply { measure(1080 or (1 shl 30), 1920 or (1 shl 30)); layout(0, 0, 1080, 1920) }
            ?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
            ?.firstOrNull { it.findViewById<TextView>(R.id.contact_name).text == "bob" }
        // Bob's row counts as ready once its chat button is shown.
        idleUntil { bob()?.findViewById<View>(R.id.contact_chat)?.isShown == true }

        bob()!!.findViewById<View>(R.id.contact_chat).tapAsUser()
        assertEquals("bob@chat.local", peer.awaitActivity(ChatActivity::class.java).getStringExtra(ChatActivity.EXTRA_CHAT_JID))
        // Tapping the row itself, not a button, should open his card.
        bob()!!.tapAsUser()
        peer.awaitActivity(ContactCardActivity::class.java)
        bob()!!.findViewById<View>(R.id.contact_call).tapAsUser()
        // 2002 is bob's number from the backend user added above.
        peer.awaitPeer("INVITE sip:2002@")
    }
}
