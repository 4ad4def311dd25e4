package net.evvotec.sip.domain.analytics

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.daldevo.uanalytics.event.EventNames
import com.google.firebase.analytics.FirebaseAnalytics
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.composeRoot
import net.evvotec.sip.ui.fragments.AboutFragment
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import net.evvotec.sip.ui.tapTagged
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sdk.pendo.io.Pendo

/** The app's own screens and helpers report through the analytics the app graph made. */
@RunWith(RobolectricTestRunner::class)
class AppAnalyticsJobsTest {

    @get:Rule
    val session = BackendSession()

    /** Opening About from the profile logs its event to Firebase and Pendo; copying the version says so in a snackbar. */
    @Test
    fun theAboutScreenLogsItsOpeningAndCopyingTheVersionShowsASnackbar() {
        session.signInWithTheApp()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java)).setup().get()
        profile.screen<ProfileFragment>().requireView().tapTagged("about_button")
        val about = profile.screen<AboutFragment>().requireView()

        assertTrue(FirebaseAnalytics.getInstance(session.context).loggedEvents.contains(EventNames.OPEN_ABOUT.value))
        assertTrue(Pendo.getTrackedEvents().contains(EventNames.OPEN_ABOUT.value))

        about.tapTagged("versionCopy")
        val copied = profile.getString(R.string.copied_text)
        fun shown() = about.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == copied }
        assertTrue(idleUntil { shown() })
    }

    /** The contacts sync Android runs is timed, and its finished trace reaches the analytics backends. */
    @Test
    fun theContactsSyncIsTimedAsATrace() {
        session.signInAndSync()
        assertTrue(idleUntil { Pendo.getTrackedEvents().contains("contacts_sync") })
    }
}
