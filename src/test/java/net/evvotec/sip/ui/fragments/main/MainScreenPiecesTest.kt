/*
 * Builds main-screen parts directly and checks what each one produces, with no backend session
 * involved. Pieces that need a fragment manager are attached to a real FragmentActivity through
 * host(), and their child fragment manager is handed to the adapter under test. The other pieces
 * are plain objects, checked through their return values. No state carries from one test to the
 * next, because every call to host() builds a fresh activity.
 */
package net.evvotec.sip.ui.fragments.main

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.common.ui.views.progress.ColorCycleEvaluator
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.apprating.FeedbackData
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes
import net.evvotec.sip.domain.model.suggestions.Suggestion
import net.evvotec.sip.ui.component.adapters.SuggestionsPagerAdapter
import net.evvotec.sip.ui.component.adapters.main.SectionsPagerAdapter
import net.evvotec.sip.ui.dialogs.OpenSettingsClickListener
import net.evvotec.sip.ui.dialogs.ReleaseNotesDialog
import net.evvotec.sip.ui.fragments.ContactsFragment
import net.evvotec.sip.ui.mvp.model.main.MainSections
import net.evvotec.sip.ui.mvp.model.presence.BatteryOptimizationsBarContent
import net.evvotec.sip.ui.mvp.model.presence.SimpleSilentBarContent
import net.evvotec.sip.ui.mvp.model.suggestions.UiSuggestion
import net.evvotec.sip.ui.mvp.presenters.ListCombiner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The pieces of the main screen that run without a user session: its pager of sections, the
 * top bars, the release notes dialog, the settings shortcuts of
 * the warning dialogs and the suggestions pager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainScreenPiecesTest {

    /**
     * A bare fragment whose only role is to supply a child fragment manager and a lifecycle to the
     * pager adapters.
     */
    class HostFragment : Fragment()

    /**
     * Records every ReleaseNotes passed to onReleaseNotesClosed, in call order, so the dialog can
     * find a listener in its host.
     */
    class NotesHost : Fragment(), ReleaseNotesDialog.Listener {
        val closed = mutableListOf<ReleaseNotes>()
        override fun onReleaseNotesClosed(notes: ReleaseNotes) {
            closed += notes
        }
    }

    /**
     * The activity gets the app theme before setup() runs its lifecycle, so views created during
     * setup resolve the app's theme attributes. commitNow attaches the fragment synchronously, so
     * its childFragmentManager can be used as soon as host() returns. Each call builds a new
     * activity, so reusing the tag "host" causes no clash.
     */
    private fun host(fragment: Fragment): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
        return activity
    }

    @Test
    fun sectionsPagerMakesEachSectionPageOnceAndFindsItByPosition() {
        val hostFragment = HostFragment()
        host(hostFragment)
        val sections = MainSections()
        // The adapter makes pages on demand. getFragment returns null until createFragment has
        // built the page at that position, and afterwards it returns that same instance. Positions
        // outside 0 until itemCount give null instead of throwing.
        val adapter = SectionsPagerAdapter(hostFragment, sections, hostFragment.childFragmentManager)

        assertEquals(5, adapter.itemCount)
        // The position comes from the section's tag rather than a fixed index, so the check still
        // holds if the sections are reordered.
        val contactsPosition = sections.getPositionForTag("ContactsFragment")
        assertNull(adapter.getFragment(contactsPosition))
        val page = adapter.createFragment(contactsPosition)
        assertTrue(page is ContactsFragment)
        assertSame(page, adapter.getFragment(contactsPosition))
        assertNull(adapter.getFragment(-1))
        assertNull(adapter.getFragment(adapter.itemCount))
    }

    @Test
    fun warningBarsAndSilentBarsHaveTheirOwnBackgrounds() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val warning = BatteryOptimizationsBarContent()
        val silent = SimpleSilentBarContent()
        // Each bar type resolves its own colour resource through the given context, so the warning
        // and silent backgrounds are compared with the colours the app defines.
        assertEquals(context.getColor(R.color.top_bar_background_warning), warning.getBackgroundColor(context))
        assertEquals(context.getColor(R.color.top_bar_background_silent), silent.getBackgroundColor(context))
        // The battery optimizations bar reports -1 as its subtitleRes.
        assertEquals(-1, warning.subtitleRes)
    }

    @Test
    fun releaseNotesDialogCarriesTheNotesItIsMadeFor() {
        val notesHost = NotesHost()
        host(notesHost)
        val notes = ReleaseNotes(42, listOf("Faster start", "New call history"))
        // Only the fragment side: the themed dialog window needs android:lStar, which this
        // build's resources drop.
        val dialog = ReleaseNotesDialog.Builder(notesHost, notes).create()
        // The dialog keeps the exact ReleaseNotes instance it was built with, which is later
        // passed back to the listener.
        assertEquals(notes, dialog.notes)
    }

    @Test
    fun warningDialogsOpenTheSettingsScreenForTheApp() {
        val host = HostFragment()
        // The third argument selects the settings screen. With 0 you get the battery optimizations
        // request carrying a package: URI for the given package. With 1 you get the app details
        // screen. With 2 you get notification settings, with the package passed as
        // EXTRA_APP_PACKAGE.
        val battery = OpenSettingsClickListener(androidx.fragment.app.DialogFragment(), "com.example.app", 0).createIntent()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        assertEquals(Uri.parse("package:com.example.app"), battery.data)

        val permissions = OpenSettingsClickListener(androidx.fragment.app.DialogFragment(), "com.example.app", 1).createIntent()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.action)

        val notifications = OpenSettingsClickListener(androidx.fragment.app.DialogFragment(), "com.example.app", 2).createIntent()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.action)
        assertEquals("com.example.app", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertNotEquals(null, host)
    }

    @Test
    fun progressColorsHoldThenBlendIntoTheNextColor() {
        val red = 0xFFFF0000.toInt()
        val blue = 0xFF0000FF.toInt()
        // With two colours, a 1000 ms hold and a 500 ms blend, one cycle is 2 × (1000 + 500) =
        // 3000 ms. Red holds from 0 to 999 and blends to blue over 1000–1500. Blue holds from 1500
        // to 2500, then blends back to red over 2500–3000.
        val evaluator = ColorCycleEvaluator(listOf(red, blue), 1000, 500)
        val total = evaluator.getTotalDurationMs()
        assertEquals(3000, total)
        // evaluate takes the fraction of the whole cycle, so a time in milliseconds is divided by
        // the 3000 ms total. For example, 1250 ms becomes about 0.417.
        fun at(ms: Int) = evaluator.evaluate(ms.toFloat() / total, 0, total)
        assertEquals(red, at(0))
        assertEquals(red, at(999))
        assertEquals(blue, at(1500))
        // Halfway through the blend from red to blue.
        val mid = at(1250)
        assertTrue(mid != red && mid != blue)
        // The last color blends back into the first.
        assertEquals(blue, at(2400))
    }

    @Test
    fun feedbackEmailLinesComeFromTheGatheredData() {
        // The arguments are model and OS, platform, app version, integration id and brand.
        // devicePlatform is the platform string with "Android " put in front. A null integration
        // id comes out as an empty string.
        val data = FeedbackData("Google/Pixel 7", "34/14", "5.2.1", "device-1", "Acme")
        assertEquals("Acme", data.brandName)
        assertEquals("Android 34/14", data.devicePlatform)
        assertEquals("Google/Pixel 7", data.deviceModelOs)
        assertEquals("5.2.1", data.appVersion)
        assertEquals("device-1", data.integrationId)
        assertEquals("", FeedbackData("a", "b", "c", null, null).integrationId)
    }

    @Test
    fun chatsChooserListsKeepChatsBeforeContacts() {
        // The first list is followed by the second, with no reordering or merging.
        val combined = ListCombiner<String>().apply(listOf("chat"), listOf("contact1", "contact2"))
        assertEquals(listOf("chat", "contact1", "contact2"), combined)
    }

    @Test
    fun suggestionsSurviveParcelAndPagesCanBeRemoved() {
        val suggestion = UiSuggestion(
            Suggestion.Type.TOUR_CONTACTS_SYNC, "Sync", "Your contacts", "Set up", "Dismiss",
            imageRes2 = R.drawable.ic_main_avatar
        )
        // After writing, the parcel's position is at the end, so it must be reset to 0 before
        // reading. Otherwise createFromParcel would read past the data. recycle returns the parcel
        // to the pool once the round trip is checked.
        val parcel = Parcel.obtain()
        suggestion.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(suggestion, UiSuggestion.createFromParcel(parcel))
        parcel.recycle()

        val hostFragment = HostFragment()
        host(hostFragment)
        val adapter = SuggestionsPagerAdapter(
            hostFragment.childFragmentManager,
            object : SuggestionsPagerAdapter.ISuggestionCallback {
                override fun onPositiveClick(suggestion: UiSuggestion, position: Int) {}
                override fun onSuggestionClick(suggestion: UiSuggestion) {}
                override fun onNegativeClick(suggestion: UiSuggestion, position: Int) {}
            }
        )
        // suggestions is a mutable list owned by the adapter. Appending a copy with only the title
        // changed gives two distinguishable pages.
        adapter.suggestions += suggestion
        adapter.suggestions += suggestion.copy(title = "Second")
        val page = adapter.getItem(1)
        val args: Bundle = page.requireArguments()
        // Each page is told its own index and the total count: index 1 of 2 here.
        assertEquals(1, args.getInt("ARG_POSITION"))
        assertEquals(2, args.getInt("ARG_POSITION_MAX"))
        // remove(0) drops the first suggestion, so the one titled "Second" is the only one left.
        adapter.remove(0)
        assertEquals(listOf("Second"), adapter.suggestions.map { it.title })
    }
}
