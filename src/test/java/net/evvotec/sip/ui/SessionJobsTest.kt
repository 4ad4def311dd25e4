/*
 * These tests drive the signed-in main screen through three jobs: the minimum-version upgrade
 * prompt, the licence agreement, and logging out from the profile. openMain signs in and builds
 * MainActivity. Robolectric shadows then stand in for the user: they record the activities that
 * were started, and they pass activity results back by hand. The helper started() drains the queue
 * of started activities, so a test can call it to throw away earlier starts before it checks the
 * later ones. After each test, tearDown clears CallScapeApp's static logout flag so the next test
 * doesn't see it.
 */
package net.evvotec.sip.ui

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.daldevo.gdprlibrary.ConsentActivity
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.dialogs.MessageDialog
import net.evvotec.sip.ui.fragments.LoginFragment
import net.evvotec.sip.ui.fragments.ProfileFragment
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Logging out, the licence agreement and the upgrade check, from the signed-in main screen. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {

    @get:Rule
    val session = BackendSession()
    /**
     * A getter, so the prefs are fetched from the app component each time they are used rather
     * than kept from an earlier moment.
     */
    private val prefs get() = CallScapeApp.appComponent.sharedPrefs()

    @After
    fun tearDown() {
        // The flag is static on CallScapeApp, so leaving it set would carry a logout request into
        // later tests in the same process.
        CallScapeApp.isLogoutRequested = false
    }

    private fun openMain(): ActivityController<MainActivity> {
        // Sign-in comes first, because the main screen is built with the session's user already in
        // place.
        session.signInWithTheApp()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        // Runs the work MainActivity posted to the main looper during setup, such as the checks
        // these tests wait for.
        ShadowLooper.idleMainLooper()
        return main
    }

    /** The activities started since the last call, as class names. */
    private fun started(): List<String> =
        generateSequence { shadowOf(session.context as android.app.Application).nextStartedActivity }
            .mapNotNull { it.component?.className }.toList()

    /**
     * The nullable cast gives null while no dialog with this tag is shown, which lets idleUntil
     * poll for it.
     */
    private fun messageDialog(activity: MainActivity) = activity.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog?

    @Test
    fun anOutdatedVersionIsToldToUpgrade() {
        // The backend is told to require version 99.0, a higher minimum than this build is
        // expected to meet.
        session.backend.setMinimumAppVersion("99.0")
        val main = openMain().get()
        idleUntil { messageDialog(main) != null }

        // The dialog is identified by the id in its arguments.
        assertEquals(107, messageDialog(main)!!.requireArguments().getInt("arg_dialog_id"))
    }

    @Test
    fun acceptingTheUpgradeOpensTheStoreAndKeepsTheMainScreen() {
        session.backend.setMinimumAppVersion("99.0")
        val main = openMain().get()
        idleUntil { messageDialog(main) != null }
        // Clears earlier starts, so the next started activity must be the one caused by the tap.
        shadowOf(main).clearNextStartedActivities()

        (messageDialog(main)!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tapAsUser()
        ShadowLooper.idleMainLooper()
        // The positive button opens the store page for this app's own package name.
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity?.dataString)
        assertFalse(main.isFinishing)
    }

    @Test
    fun theLicenceAgreementIsAskedForUntilAccepted() {
        val controller = openMain()
        val main = controller.get()
        // The licence is asked for with startActivityForResult, so it is taken from the for-result
        // queue.
        val consent = shadowOf(main).nextStartedActivityForResult
        assertEquals(ConsentActivity::class.java.name, consent.intent.component?.className)
        assertEquals(main.getString(R.string.url_license_agreement), consent.intent.getStringExtra("arg_license_agreement_url"))

        val screen = Robolectric.buildActivity(ConsentActivity::class.java, consent.intent).setup().get()
        // single() fails the test unless exactly one button reads Accept.
        screen.window.decorView.allViews().filterIsInstance<Button>().single { it.text == "Accept" }
            .tapAsUser()
        assertTrue(screen.isFinishing)
        // Robolectric does not deliver results between activities by itself, so the consent
        // screen's result is handed to the main screen here.
        shadowOf(main).receiveResult(consent.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Drains the starts made so far, so the check below sees only what the resume starts.
        started()
        // Pausing and resuming makes the main screen check the agreement again; once accepted, it
        // must not ask a second time.
        controller.pause().resume()

        assertTrue(prefs.isAgreementAccepted())
        assertFalse(ConsentActivity::class.java.name in started())
    }

    @Test
    fun loggingOutFromTheProfileClearsTheUserAndOpensTheLogin() {
        val main = openMain()
        // The agreement is accepted up front so the consent screen stays out of the way; clearing
        // that flag then shows that logout took effect.
        prefs.acceptAgreement()
        started()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java)).setup().get()
        // The logout button is a Compose node, found by its test tag.
        profile.screen<ProfileFragment>().requireView().tapTagged("logout_button")
        idleUntil { profile.supportFragmentManager.findFragmentByTag("MessageDialog") != null }

        val confirm = profile.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        assertEquals(101, confirm.requireArguments().getInt("arg_dialog_id"))
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tapAsUser()
        // Logout runs asynchronously; the cleared agreement flag is the sign that it has finished.
        idleUntil { !prefs.isAgreementAccepted() }
        assertTrue(profile.isFinishing)
        assertFalse(prefs.isAgreementAccepted())

        // On resume, the main screen sees the logout: it starts the login screen and finishes
        // itself.
        main.pause().resume()
        val login = shadowOf(session.context as android.app.Application).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(main.get().isFinishing)
        val form = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        assertTrue(form.supportFragmentManager.findFragmentByTag(LoginFragment.TAG) != null)
        // After logout the session manager holds no user component.
        assertNull(CallScapeApp.getUserSessionManager().userComponent)
    }
}
