/*
 * Runs the main and profile screens under Robolectric with a signed-in BackendSession and reads
 * what reaches Firebase Analytics and Pendo. openMain signs in, builds MainActivity and waits
 * until Firebase has a user id. The tests compare that id and Pendo's visitor id with the
 * session's number, check the feature set sent by a later main screen, and check that confirming
 * logout on the profile screen clears both ids. tearDown clears CallScapeApp.isLogoutRequested
 * after every test.
 */
package net.evvotec.sip.domain.interactors.main

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.dialogs.MessageDialog
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import net.evvotec.sip.ui.tapTagged
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sdk.pendo.io.Pendo

/** The main screen identifies the signed-in user to analytics by the user's directory extension and sends the feature set; logout forgets the user. */
@RunWith(RobolectricTestRunner::class)
class UserAnalyticsIdentityTest {

    @get:Rule
    val session = BackendSession()
    /**
     * A getter, so each read asks FirebaseAnalytics for the instance of the current session's
     * context.
     */
    private val firebase get() = FirebaseAnalytics.getInstance(session.context)

    @After
    fun tearDown() {
        CallScapeApp.isLogoutRequested = false
    }

    private fun openMain() {
        session.signInWithTheApp()
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        idleUntil { firebase.userId != null }
        // Fails with its own message if the wait ended without an id, instead of a later equality
        // reporting null.
        check(firebase.userId != null) { "the main screen identified nobody" }
    }

    @Test
    fun mainScreenIdentifiesTheUserByTheirExtension() {
        openMain()

        assertEquals(session.number, firebase.userId)
        assertEquals(session.number, Pendo.getVisitorId())
    }

    /** A main screen opened again in the session sends the user's feature set (the licences' enabled leaf features). */
    @Test
    fun theMainScreenOpenedAgainSendsTheFeatureSet() {
        // Granted before the sign-in; the check below expects a chat messaging feature in the set.
        session.grantChat()
        openMain()
        fun reopenMain() = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        // The cast exposes the features repository of the interactor behind this screen's
        // presenter.
        val features = (reopenMain().mainActivityPresenter.mainInteractor as MainInteractor).featuresRepository
        // the licences arrive after the sign-in; the screen opened once they are in sends them
        idleUntil { features.fetchFeatures().blockingGet().isNotEmpty() }
        // The fetched list joined with comma and space is the value the test expects under
        // user_feature_set.
        val expected = features.fetchFeatures().blockingGet().joinToString(", ")
        // This third main screen opens after the features are in, and it is the one whose send is
        // awaited.
        reopenMain()
        idleUntil { Pendo.getVisitorData()["user_feature_set"] == expected }

        assertTrue(expected, expected.contains("chat.messaging.single"))
        assertEquals(expected, Pendo.getVisitorData()["user_feature_set"])
    }

    @Test
    fun logoutFromTheProfileForgetsTheUser() {
        openMain()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java)).setup().get()
        // Tapping logout only opens a MessageDialog; the logout follows the click on its positive
        // button.
        profile.screen<ProfileFragment>().requireView().tapTagged("logout_button")
        idleUntil { profile.supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        val confirm = profile.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logout clears the id asynchronously, so the assertions wait for it.
        idleUntil { firebase.userId == null }

        assertNull(firebase.userId)
        assertNull(Pendo.getVisitorId())
    }
}
