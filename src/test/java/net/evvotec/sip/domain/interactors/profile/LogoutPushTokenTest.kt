/*
 * Exercises logout end to end under Robolectric with BackendSession. The test signs in through the
 * app, stores Firebase's current token and marks it registered, opens ProfileActivity, taps logout
 * and confirms the MessageDialog. It then waits for WorkManager to hold the unique work
 * "FcmRegistrationWorker" and runs that work with its stored input. Afterwards storage must have
 * forgotten the token and the registration, and Firebase must hand out a different token. Teardown
 * resets the static CallScapeApp.isLogoutRequested so a requested logout does not carry into the
 * next test.
 */
package net.evvotec.sip.domain.interactors.profile

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessaging
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.dialogs.MessageDialog
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import net.evvotec.sip.ui.tapTagged
import net.evvotec.sip.workers.FcmRegistrationWorker
import net.evvotec.sip.workers.runWorker
import net.evvotec.sip.workers.storedInput
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Logging out from the profile unregisters the push token. */
@RunWith(RobolectricTestRunner::class)
class LogoutPushTokenTest {

    @get:Rule
    val session = BackendSession()

    @After
    fun tearDown() {
        CallScapeApp.isLogoutRequested = false
    }

    @Test
    fun logoutDeletesThePushTokenAndForgetsIt() {
        session.signInWithTheApp()
        val storage = CallScapeApp.getUserSessionManager().globalStorage
        val token = FirebaseMessaging.getInstance().token.result
        // The token and the registered flag are seeded as if registration had already happened, so
        // logout has something to unregister.
        storage.setPushToken(token)
        storage.setFcmRegistered(true)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java)).setup().get()
        profile.screen<ProfileFragment>().requireView().tapTagged("logout_button")
        // The confirmation dialog appears asynchronously after the tap, so the test polls for its
        // tag before casting it.
        idleUntil { profile.supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        val confirm = profile.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // WorkManager's turn: the queued unregistration, made by the app's factory with the work's input
        val app = CallScapeApp.instance
        val workManager = WorkManager.getInstance(app)
        // The work is enqueued after the confirmation, not at once, so the test polls until the
        // unique work exists; single() below fails if there is more than one entry.
        idleUntil { workManager.getWorkInfosForUniqueWork("FcmRegistrationWorker").get().isNotEmpty() }
        val work = workManager.getWorkInfosForUniqueWork("FcmRegistrationWorker").get().single()
        // Runs the queued worker at once with exactly the input logout stored under its id,
        // instead of waiting for WorkManager to schedule it.
        runWorker(FcmRegistrationWorker::class.java, storedInput(work.id), work.id)

        assertNull(storage.getPushToken())
        assertFalse(storage.isFcmRegistered())
        // A different token afterwards shows the old token was deleted at Firebase, not only
        // forgotten in local storage.
        assertNotEquals(token, FirebaseMessaging.getInstance().token.result)
    }
}
