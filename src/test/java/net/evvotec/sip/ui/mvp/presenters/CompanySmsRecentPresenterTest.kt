package net.evvotec.sip.ui.mvp.presenters

import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The company SMS list holds only the stored company SMS chats, and its search finds them by number. */
@RunWith(RobolectricTestRunner::class)
class CompanySmsRecentPresenterTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice")
    private val server = xmpp.server

    @Test
    fun onlyCompanySmsChatsAreListedAndSearchedByNumber() {
        val user = session.signInWithTheApp()
        val interactor = CompanySmsRecentPresenter(user.createMainComponent(MainModule())).interactor
        val chatInteractor = user.connectedChatInteractor(server, DOMAIN)
        // The regular chat with bob must not appear in any of the results below.
        for ((jid, type) in listOf(SMS to ChatSubType.COMPANY_NUMBER, "bob@$DOMAIN" to ChatSubType.REGULAR)) {
            val message = Message(null, jid, "m-$jid", 1_000L, jid, "Hi", false, type, MessageSubType.REGULAR, isIncoming = true)
            chatInteractor.store(message)
        }

        // An empty query lists the company chat alone. "0100" is part of 15550100 and matches it,
        // while "0199" is not and matches nothing.
        assertEquals(listOf(SMS), onMain(interactor.searchChats("")).map { it.first.chat.jid })
        assertEquals(listOf(SMS), onMain(interactor.searchChats("0100")).map { it.first.chat.jid })
        assertEquals(emptyList<String>(), onMain(interactor.searchChats("0199")).map { it.first.chat.jid })
        // the company SMS bar's newest message is the company SMS chat's (its query reads the stored kind as 4)
        assertEquals(1_000L, onMain(chatInteractor.chatRepository.getCompanySmsGroupsBar()).lastMessageTime)
    }

    companion object {
        const val DOMAIN = "example.test"
        const val SMS = "15550100@sms.$DOMAIN"
    }
}
