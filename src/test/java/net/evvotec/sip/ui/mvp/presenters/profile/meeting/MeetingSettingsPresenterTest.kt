/*
 * Mounts the fragment from MeetingSettingsScreenCreator in Host, a bare activity that supplies the
 * profile component through HasComponent. It checks the title, the injection and the transitions
 * type. With no meetings licence, the profile's feature check must report false. The second test
 * grants the licence on the backend account before sign-in, launches the real ProfileActivity,
 * taps its tagged entry and expects the meeting settings fragment and title.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.meeting

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.di.application.user.profile.ProfileModule
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.fragments.profile.meeting.MeetingSettingsFragment
import net.evvotec.sip.ui.mvp.presenters.ProfilePresenter
import net.evvotec.sip.ui.screen
import net.evvotec.sip.ui.tapTagged
import net.evvotec.sip.ui.navigation.profile.MeetingSettingsScreenCreator
import net.evvotec.sip.ui.navigation.profile.MeetingSettingsScreenTransitionsImpl
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Meeting settings under Profile, on the profile component of the user graph. */
@RunWith(RobolectricTestRunner::class)
class MeetingSettingsPresenterTest {

    /** Hands the screen the profile component, as ProfileActivity does. */
    class Host : FragmentActivity(), HasComponent<ProfileComponent> {
        /**
         * Must be assigned before setup() starts the lifecycle; reading it earlier throws.
         */
        lateinit var profileComponent: ProfileComponent
        override fun getComponent(): ProfileComponent = profileComponent
    }

    @get:Rule
    val session = BackendSession()

    @Test
    fun theScreenOpensOnTheSettingsListAndTheProfileOffersItOnlyWithAMeetingsLicence() {
        val profile = session.signInWithTheApp().createProfileComponent(ProfileModule())
        val controller = Robolectric.buildActivity(Host::class.java)
        // The theme is set on the created activity before setup() so it is in place when the views
        // are built.
        controller.get().setTheme(R.style.AppTheme)
        controller.get().profileComponent = profile
        val host = controller.setup().get()
        // A generated id gives the fragment transaction a container to replace into.
        val container = FrameLayout(host).apply { id = View.generateViewId() }
        host.setContentView(container)

        val screen = MeetingSettingsScreenCreator().create(host.supportFragmentManager.fragmentFactory)
        // commitNow attaches the fragment synchronously, so its presenter is injected before the
        // assertions.
        host.supportFragmentManager.beginTransaction().replace(container.id, screen).commitNow()

        assertEquals(host.getString(R.string.button_meeting_settings), host.title)
        assertTrue(screen.presenter.isInjected)
        assertTrue(screen.presenter.transitions is MeetingSettingsScreenTransitionsImpl)

        // the stand-in's user holds no meetings licence: the profile's check keeps the entry hidden
        val profilePresenter = ProfilePresenter(profile)
        assertFalse(profilePresenter.featureCheckerInteractor.checkMeetingSettings().blockingGet())
    }

    /** With the meetings licence, the profile the app opens offers meeting settings, and its entry opens them. */
    @Test
    fun withTheMeetingsLicenceTheProfilesEntryOpensTheMeetingSettings() {
        // The licence is added before sign-in so the signed-in user already holds it.
        session.account().licenses.add("meetings", JsonParser.parseString("""{"enabled": true}"""))
        session.signInWithTheApp()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java)).setup().get()
        // Finds the profile screen's view and taps the view tagged "meeting_settings_button".
        profile.screen<ProfileFragment>().requireView().tapTagged("meeting_settings_button")

        profile.screen<MeetingSettingsFragment>()
        assertEquals(profile.getString(R.string.button_meeting_settings), profile.title)
    }
}
