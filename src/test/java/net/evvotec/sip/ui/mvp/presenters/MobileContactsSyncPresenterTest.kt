/*
 * Checks that the phone-book sync offer, once declined, is not made again. launch builds a
 * MobileContactsSyncPresenter on the signed-in user's main component and attaches a view that
 * records dialog names. It calls onPermissionOperationsCompleted with an unstarted MainActivity,
 * then idles until a dialog is recorded or the rounds run out. The test grants contacts
 * permissions, expects the mark-device offer, declines it, waits for the stored status, and
 * launches again.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.Manifest
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.views.IMobileContactsSyncView
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen offers the phone-book sync once; a "no" is kept (the "yes": MainScreenLinksTest). */
@RunWith(RobolectricTestRunner::class)
class MobileContactsSyncPresenterTest {

    @get:Rule
    val session = BackendSession()

    /**
     * Records, in order, each dialog the presenter asks for by a short name.
     */
    private class Dialogs : IMobileContactsSyncView {
        val shown = mutableListOf<String>()
        override fun showPermissionsCantBeRequestedDialog() { shown += "cantBeRequested" }
        override fun showMarkDeviceAsContactsSourceDialog() { shown += "markDevice" }
        override fun showChangeContactsSourceDeviceDialog() { shown += "changeDevice" }
        override fun showPermissionsNotGrantedDialog() { shown += "notGranted" }
    }

    /** What MainActivity does once its permission request is answered: the presenter decides whether to ask. */
    private fun launch(rounds: Int = 400): Pair<MobileContactsSyncPresenter, Dialogs> {
        val sessions = CallScapeApp.getUserSessionManager()
        assertTrue(sessions.checkSession())
        val component = sessions.getUserComponent()!!.createMainComponent(MainModule())
        val presenter = MobileContactsSyncPresenter(component)
        val dialogs = Dialogs()
        presenter.attachView(dialogs)
        presenter.onPermissionOperationsCompleted(Robolectric.buildActivity(MainActivity::class.java).get())
        // When no dialog is expected, the wait spends all its rounds, so the smaller count keeps
        // the second launch short.
        idleUntil(rounds) { dialogs.shown.isNotEmpty() }
        return presenter to dialogs
    }

    @Test
    fun declinedOfferIsKept() {
        session.signInWithTheApp()
        shadowOf(CallScapeApp.instance).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)

        val (first, dialogs) = launch()
        assertEquals(listOf("markDevice"), dialogs.shown)
        first.onMarkDeviceAsContactsSourceDenied()
        val interactor = first.mobileContactsSyncInteractor
        // Waits until getSyncStatus reports true after the denial, before the second launch reads
        // it.
        assertTrue(idleUntil { interactor.getSyncStatus().blockingGet() })
        assertEquals(emptyList<String>(), launch(rounds = 80).second.shown)
    }
}
