/*
 * Two checks on the main screen against the BackendSession rule. The first resolves the app's dial
 * link through the package manager without launching it. Then it signs in, seeds an unread
 * voicemail count and opens MainActivity with voicemail notification data, waiting for the
 * selected section. The second grants the screen's permissions, accepts the sync dialog and reads
 * the device's registration back from the backend through a client of its own. idleUntil polls the
 * looper until its condition holds.
 */
package net.evvotec.sip.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.necam.mobileuc.R
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsSourceApi
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.model.notifications.manager.EXTRA_NOTIFICATION_DATA
import net.evvotec.sip.domain.model.notifications.NotificationAction
import net.evvotec.sip.domain.model.notifications.NotificationActionType
import net.evvotec.sip.domain.model.notifications.NotificationData
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's dial link reaches the main screen, and a voicemail notification's app link opens its section; the phone-book sync offer accepted. */
@RunWith(RobolectricTestRunner::class)
class MainScreenLinksTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun dialLinkReachesTheMainScreenAndAVoicemailNotificationOpensTheVoicemails() {
        // setPackage keeps the resolution to this app's own activities, so another installed
        // handler of the scheme cannot answer it.
        val dial = Intent(Intent.ACTION_VIEW, Uri.parse("mobileuc://dial?number=2002")).setPackage(session.context.packageName)
        // Only the resolution is checked; this intent is never started, so its number is not
        // followed further.
        assertEquals(MainActivity::class.java.name, session.context.packageManager.resolveActivity(dial, 0)?.activityInfo?.name)

        session.signInWithTheApp()
        val storage = CallScapeApp.appComponent.globalStorage()
        // Seeding 3 makes the final count of 0 meaningful: it shows that opening the voicemails
        // section cleared the count, which a seed of 0 would not.
        storage.setUnreadVoicemailsCount(3)
        val data = NotificationData(NotificationActionType.MAIN).apply { action = NotificationAction.FRAGMENT_VOICEMAILS }
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent().putExtra(EXTRA_NOTIFICATION_DATA, data)).setup().get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        // Null when no menu item has the selected id; otherwise the title as a plain string,
        // comparable with getString.
        fun selected() = navigation.menu.findItem(navigation.selectedItemId)?.title?.toString()
        // The selection can change after setup as posted work runs, so it is polled rather than
        // read once.
        idleUntil { selected() == main.getString(R.string.main_section_voicemails) }

        assertEquals(main.getString(R.string.main_section_voicemails), selected())
        assertEquals(0, storage.getUnreadVoicemailsCount())
    }

    @Test
    fun withItsPermissionsGrantedTheMainScreenOffersThePhoneBookSync() {
        session.signInWithTheApp()
        // Granted on the application's shadow before the activity is built, so the screen finds
        // all five already granted when it starts.
        shadowOf(CallScapeApp.instance).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT)
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        // The dialog is found by its fragment tag.
        idleUntil { main.supportFragmentManager.findFragmentByTag("mark_device_as_contacts_source_dialog") != null }
        main.confirmDialog(R.string.dialog_sync_label)

        // A separate signed-in client on the same backend, so the device's registration is read as
        // the server keeps it, not as the app caches it.
        val devices = session.signIn().api(ContactsSourceApi::class.java)
        // idleUntil hands back its condition's last result, so the assertion fails if registration
        // never shows; == true also treats a null flag as false.
        assertTrue(idleUntil { devices.getDeviceInfo().blockingGet().isRegistered == true })
    }
}
