/*
 * These tests check where RouterActivity sends the user when signed in: a dial intent, a text
 * share, and a share aimed at a chat's sharing shortcut. Each test routes an intent through
 * RouterActivity, then checks where it goes. Either the forwarded intent is handed to a freshly
 * built MainActivity, or the intent's target component and extras are checked directly. The share
 * test also reads the shortcuts XML that RouterActivity's manifest metadata points to. It checks
 * that the share-target category listed there is the one ShortcutConfigurator uses.
 */
package net.evvotec.sip.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.dialogs.ChatsChooserDialog
import net.evvotec.sip.ui.fragments.DialPadFragment
import net.evvotec.sip.ui.fragments.contactsearch.DialPadSearchFragment
import net.evvotec.sip.ui.service.ShortcutConfigurator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

/** Signed in, what RouterActivity hands on reaches its screen: a dialled number the dial pad, a share the chats chooser or the shortcut's chat. */
@RunWith(RobolectricTestRunner::class)
class RouterScreensTest {

    @get:Rule
    val session = BackendSession()
    /**
     * XML namespace URI used to read the android:name attribute of each category tag in the
     * shortcuts resource.
     */
    private val ANDROID = "http://schemas.android.com/apk/res/android"

    /** The intent RouterActivity starts for [intent]. */
    private fun route(intent: Intent): Intent {
        // Only create() is run, so whatever RouterActivity starts while being created is what gets
        // recorded.
        Robolectric.buildActivity(RouterActivity::class.java, intent).create()
        // Robolectric records activity starts on the application's shadow, and reading
        // nextStartedActivity takes that intent off the queue.
        return shadowOf(session.context as Application).nextStartedActivity
    }

    @Test
    fun aDialledNumberOpensTheDialPadWithIt() {
        session.signInWithTheApp()
        // The routed intent, not the original dial intent, opens MainActivity, so this checks that
        // the number survives the hand-over.
        val main = Robolectric.buildActivity(MainActivity::class.java, route(Intent(Intent.ACTION_DIAL, Uri.parse("tel:2002")))).setup().get()
        // The same tag finds the search fragment in the activity's manager and the dial pad inside
        // its child manager.
        val search = main.supportFragmentManager.findFragmentByTag(DialPadFragment.TAG) as DialPadSearchFragment
        // The number is read only once the inner dial pad fragment has a view.
        idleUntil { search.childFragmentManager.findFragmentByTag(DialPadFragment.TAG)?.view != null }

        assertEquals("2002", (search.childFragmentManager.findFragmentByTag(DialPadFragment.TAG) as DialPadFragment).getPhoneNumber())
    }

    @Test
    fun aShareOpensTheChatsChooserOrTheChatOfItsSharingShortcut() {
        session.signInWithTheApp()
        // Copies of this base intent are routed below, so it is never itself changed by putExtra.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared note")
        val main = Robolectric.buildActivity(MainActivity::class.java, route(Intent(share))).setup().get()
        val chooser = main.supportFragmentManager.findFragmentByTag("ChatsChooserFragment") as ChatsChooserDialog
        // The chooser keeps the whole share intent as an argument; its text extra must still be
        // the shared note.
        assertEquals("shared note", chooser.requireArguments().getParcelable<Intent>("arg_attachment_intent")?.getStringExtra(Intent.EXTRA_TEXT))

        // the share sheet offers the chats' sharing shortcuts through the share target the router declares
        val router = session.context.packageManager.getActivityInfo(ComponentName(session.context, RouterActivity::class.java), PackageManager.GET_META_DATA)
        // The metadata entry holds the resource id of the shortcuts XML.
        val targets = session.context.resources.getXml(router.metaData.getInt("android.app.shortcuts"))
        // The sequence pulls parser events until END_DOCUMENT, where takeIf gives null and ends
        // it. Because sequences are lazy, filter and map read the name and attribute while the
        // parser is still on that event.
        val categories = generateSequence { targets.next().takeIf { it != XmlPullParser.END_DOCUMENT } }
            .filter { it == XmlPullParser.START_TAG && targets.name == "category" }.map { targets.getAttributeValue(ANDROID, "name") }.toList()
        // There must be exactly one category, and it must match the share category the shortcut
        // code uses.
        assertEquals(listOf(ShortcutConfigurator.SHARE_CATEGORY), categories)
        // The same share with a shortcut id set goes straight to ChatActivity for that chat, not
        // to MainActivity.
        val chat = route(Intent(share).putExtra(Intent.EXTRA_SHORTCUT_ID, "bob@example.com"))
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals("bob@example.com", chat.getStringExtra(ChatActivity.EXTRA_CHAT_JID))
    }
}
