package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Proxy
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupUpdatedUseCase
import org.junit.Assert.assertEquals
import org.junit.Test

/** Jobs M23/M24: the company SMS recent list and its search, and the group a chat belongs to. */
class CompanySmsRecentInteractorTest {
    private val group = CompanySmsGroup("sales@sms.example.test", "Sales", "+15550100", emptyList(), emptyList())
    private val unnamedGroup = CompanySmsGroup("support@sms.example.test", "", "+15550199", emptyList(), emptyList())
    private val chats = listOf(
        chat("15550111@sms.example.test", "Alice", hidden = false, groupJid = group.jid),
        chat("15550122@sms.example.test", "Bob", hidden = true, groupJid = group.jid),
        chat("15550133@sms.example.test", "Carol", hidden = false, groupJid = unnamedGroup.jid),
        Chat("dave@example.test", "Alice Dave", ChatMode.REGULAR, 0, false, false, false, null, 0, null, 0, null, 0, 0)
    )
    private val interactor = CompanySmsRecentInteractor(
        repository(IChatRepository::class.java) { name, args ->
            when (name) {
                "getAllChats" -> Single.just(chats)
                "getCompanySmsGroups" -> Single.just(listOf(group, unnamedGroup))
                "getChat" -> Single.just(chats.first { it.jid == args[0] })
                else -> throw UnsupportedOperationException(name)
            }
        },
        repository(IMessagingRepository::class.java) { name, _ -> throw UnsupportedOperationException(name) },
        repository(GetSingleContactByJidUseCase::class.java) { name, _ -> throw UnsupportedOperationException(name) },
        repository(ObserveCompanySmsGroupUpdatedUseCase::class.java) { name, _ -> throw UnsupportedOperationException(name) }
    )

    @Test
    fun recentListHoldsVisibleCompanySmsChatsOnly() {
        assertEquals(setOf("15550111@sms.example.test", "15550133@sms.example.test"), interactor.getRecentChats().blockingGet())
    }

    @Test
    fun searchMatchesNameOrNumberAndOlderSearchAlsoFindsHiddenChats() {
        assertEquals(listOf("Alice" to true), interactor.searchChats("ali").blockingGet().map { it.first.chat.name to it.second })
        assertEquals(listOf("Carol" to false), interactor.searchChats("555013").blockingGet().map { it.first.chat.name to it.second })
        assertEquals(listOf("Bob"), interactor.searchOlderChats("bob").blockingGet().map { it.first.chat.name })
        assertEquals(emptyList<String>(), interactor.searchChats("bob").blockingGet().map { it.first.chat.name })
    }

    @Test
    fun chatBelongsToTheGroupAmongItsParticipants() {
        assertEquals(unnamedGroup, interactor.getGroup("15550133@sms.example.test").blockingGet())
    }

    private fun chat(jid: String, name: String, hidden: Boolean, groupJid: String) =
        Chat(jid, name, ChatMode.COMPANY_NUMBER, 0, false, false, hidden, null, 0, null, 0, null, 0, 0)
            .apply { participants.add(groupJid); participants.add(jid) }

    private fun <T> repository(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args ?: emptyArray()) }
    )
}
