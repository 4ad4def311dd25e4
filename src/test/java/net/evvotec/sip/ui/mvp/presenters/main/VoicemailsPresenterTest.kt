package net.evvotec.sip.ui.mvp.presenters.main

import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.views.IVoicemailView
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * V1, V5: the voicemail tab's presenter, injected by the main component of the user graph a
 * credential sign-in builds, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class VoicemailsPresenterTest {

    private class Screen : IVoicemailView {
        var items: List<IVoicemailView.Item> = emptyList()
        var info: VoicemailsServiceInfo? = null
        val confirmations = mutableListOf<IVoicemailView.Item>()
        val blocked = mutableListOf<String>()
        val errors = mutableListOf<Int>()
        override fun setVoicemails(items: List<IVoicemailView.Item>) { this.items = items }
        override fun setLoading(loading: Boolean) = Unit
        override fun setServiceInfo(info: VoicemailsServiceInfo) { this.info = info }
        override fun showError(resId: Int) { errors += resId }
        override fun showDeleteConfirmation(item: IVoicemailView.Item) { confirmations += item }
        override fun showNumberBlocked(number: String) { blocked += number }
        override fun showTranscription(item: IVoicemailView.Item, transcription: String) = Unit
    }

    @get:Rule
    val session = BackendSession()
    private val screen = Screen()

    private fun open(): VoicemailsPresenter =
        VoicemailsPresenter(session.signInWithTheApp().createMainComponent(MainModule())).also { it.attachView(screen) }

    @Test
    fun listShowsTheServersVoicemailsOpeningMarksReadAndAConfirmedDeleteRemoves() {
        session.backend.depositVoicemail(session.user, "+15550001", "Bob", 30, null, ByteArray(4))
        session.backend.depositVoicemail(session.user, "+15550002", "Carol", 12, null, ByteArray(4))
        val presenter = open()

        assertTrue(idleUntil { screen.items.map { it.voicemail.displayName } == listOf("Carol", "Bob") && screen.info != null })
        assertEquals(2, screen.info!!.unreadCount)

        presenter.onVoicemailOpened(screen.items.first())
        assertTrue(idleUntil { screen.info!!.unreadCount == 1 && !screen.items.first().voicemail.isNew })

        presenter.onDeleteClick(screen.items.first())
        presenter.onDeleteConfirmed(screen.confirmations.single())
        idleUntil { screen.items.size == 1 }
        assertEquals("Bob", screen.items.single().voicemail.displayName)
        assertEquals(1, screen.info!!.unreadCount)
        assertTrue(screen.errors.isEmpty())
    }

    @Test
    fun blockingTheCallerOfAVoicemailReachesTheServerAndIsConfirmed() {
        session.backend.depositVoicemail(session.user, "+15550003", "Dan", 5, null, ByteArray(4))
        val presenter = open()
        assertTrue(idleUntil { screen.items.map { it.voicemail.phoneNumber } == listOf("+15550003") })

        presenter.onBlockClick(screen.items.single())
        idleUntil { screen.blocked.isNotEmpty() }

        assertEquals(listOf("+15550003"), screen.blocked)
        val onServer = session.signIn().api(BlockedPhoneNumberApi::class.java).getBlockedPhoneNumbers(0, 100).blockingGet()
        assertEquals(listOf("+15550003"), onServer.blockedPhoneNumbers.map { it.phoneNumber })
    }

    @Test
    fun aDeleteTheServerRefusesIsReportedAndTheListStays() {
        session.backend.depositVoicemail(session.user, "+15550004", "Eve", 7, null, ByteArray(4))
        val presenter = open()
        assertTrue(idleUntil { screen.items.map { it.voicemail.displayName } == listOf("Eve") })
        session.backend.revokeTokens()

        presenter.onDeleteConfirmed(screen.items.single())
        idleUntil { screen.errors.isNotEmpty() }

        assertEquals(listOf(R.string.voicemails_update_failed), screen.errors)
        assertEquals(1, screen.items.size)
    }
}
