/*
 * Checks the dummy Meetings presenter with a view that records every FriendAppUri it is asked to
 * browse. While the meetings package is absent, onJoinClicked produces an uninstalled store link.
 * After the package is installed into Robolectric's package manager, it produces an installed join
 * link. The test waits with idleUntil on the count of recorded links before reading each one.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.model.main.FriendAppUri
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.views.main.IDummyMeetingsView
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dummy Meetings tab sends the user to the separate meetings app, or to its store page when it is missing. */
@RunWith(RobolectricTestRunner::class)
class DummyMeetingsPresenterTest {

    @get:Rule
    val session = BackendSession()

    private class Browser : IDummyMeetingsView {
        // The links are kept in call order, so index 1 holds the second click's result.
        val opened = mutableListOf<FriendAppUri>()
        override fun browseUri(uri: FriendAppUri) { opened += uri }
    }

    @Test
    fun joinOpensTheStorePageUntilTheAppIsInstalledThenTheAppsJoinLinkWithTheUser() {
        val presenter = DummyMeetingsPresenter(session.signInWithTheApp().createMainComponent(MainModule()))
        val browser = Browser()
        presenter.attachView(browser)

        presenter.onJoinClicked()
        idleUntil { browser.opened.isNotEmpty() }
        val store = browser.opened.single()
        assertFalse(store.isInstalled)
        assertEquals("http://play.google.com/store/apps/details?id=com.necam.meetings", store.uri.toString())

        val app = ApplicationProvider.getApplicationContext<CallScapeApp>()
        // Installing the package through the shadow package manager is the only change between the
        // two clicks.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.necam.meetings" })
        presenter.onJoinClicked()
        idleUntil { browser.opened.size == 2 }
        val join = browser.opened[1]
        assertTrue(join.isInstalled)
        assertEquals("conference.example", join.uri.host)
        assertEquals("/join", join.uri.path)
        // Only the presence of the name parameter is checked, since its value comes from the
        // signed-in user.
        assertTrue(join.uri.getQueryParameter("name").orEmpty().isNotEmpty())
    }
}
