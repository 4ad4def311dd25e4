/*
 * Checks the channel search's pieces in the order its screens combine them. Progress comes from
 * the processors of a ContentRequestProcessorProvider, and FoundChannelsMapper turns that
 * progress, or raw chat and channel results, into list results for the screen. The section layout
 * and its callbacks, the older-results subscriber and the chats chooser adapter are each checked
 * on their own. The user's jid in me is passed to every mapping so the user's own entries can be
 * left out.
 */
package net.evvotec.sip.ui.mvp.model.chat.search

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import net.evvotec.sip.domain.content.ChannelsRequestResult
import net.evvotec.sip.domain.content.ChatsRequestResult
import net.evvotec.sip.domain.content.ContactsRequestResult
import net.evvotec.sip.domain.content.ContentRequestProcessorProvider
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.content.ContentRequestProgress
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.search.FoundPublicChannel
import net.evvotec.sip.ui.component.adapters.chatschooser.ChatsChooserAdapter
import net.evvotec.sip.ui.component.adapters.subscribers.FoundChannelsSubscriber
import net.evvotec.sip.ui.mvp.model.chat.UiChatDisplayInfo
import net.evvotec.sip.ui.mvp.model.chat.mapper.FoundChannelsMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The channel search's pieces as its screens join them: the sections' processors, the mapping of
 * their results to list rows, the sections' tabs, and the chats chooser list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelSearchPiecesTest {

    private val me = "me@example.com"
    private val mapper = FoundChannelsMapper()

    /**
     * Builds a Chat with only jid, name and mode set. Every other field is zero, false or null.
     */
    private fun chat(jid: String, name: String, mode: ChatMode) =
        Chat(jid, name, mode, 0L, false, false, false, null, 0L, null, 0L, null, 0L, 0L)

    @Test
    fun contactsSectionGoesFromLoadingToContactsWithoutTheUser() {
        val provider = ContentRequestProcessorProvider()
        val contacts = provider.contactsProcessor
        // A section opened later still sees the latest state.
        assertSame(ContentRequestProgress.NotStarted, contacts.progress.value)

        contacts.progress.onNext(ContentRequestProgress.Started)
        // map combines the contacts progress, the chats progress and the user's jid into a stream,
        // and blockingFirst takes its first result. Started progress gives the Started result.
        val loading = mapper.map(contacts.progress.value!!, provider.chats.progress.value!!, me).blockingFirst()
        assertSame(FoundUiChannelsResult.Started, loading)

        contacts.onResult(
            ContactsRequestResult(
                "an",
                listOf(
                    ActiveDirectoryContact(id = "1", jid = "ann@example.com", displayName = "Ann"),
                    ActiveDirectoryContact(id = "2", jid = me, displayName = "Me")
                )
            )
        )
        // Once a result arrives, the mapping gives a List. The contact whose jid equals me is
        // dropped, so only Ann remains.
        val found = mapper.map(contacts.progress.value!!, provider.chats.progress.value!!, me).blockingFirst()
        found as FoundUiChannelsResult.List
        assertEquals(listOf("Ann"), found.items.map { it.title })
        val ann = found.items.single() as UiFoundChannelItem.FoundChannel.Contact
        assertEquals("ann@example.com", ann.jid())
        assertTrue(ann.hasPresence())

        // An EMPTY result maps to NoQuery, not to an empty list.
        contacts.onResult(ContactsRequestResult.EMPTY)
        assertSame(
            FoundUiChannelsResult.NoQuery,
            mapper.map(contacts.progress.value!!, provider.chats.progress.value!!, me).blockingFirst()
        )
    }

    @Test
    fun topChannelsListPublicChannelsThenTheUsersOtherChannels() {
        val publicResult = ContentRequestProgress.ResultReceived(
            ChannelsRequestResult(
                "team",
                listOf(FoundPublicChannel("team@conf.example.com", "Team", "All of us", listOf("a", "b"), isJoined = false))
            )
        )
        val chatsResult = ContentRequestProgress.ResultReceived(
            ChatsRequestResult(
                "team",
                listOf(chat("team@conf.example.com", "Team", ChatMode.PUBLIC), chat("dev-team@conf.example.com", "Dev team", ChatMode.PRIVATE)),
                listOf(chat("bob@example.com", "Bob", ChatMode.REGULAR))
            )
        )
        // Team is both a public channel and one of the user's chats, and it appears once, first.
        // Dev team follows. Bob's direct chat is left out while isDmCarbonsEnabled is false.
        val result = mapper.mapChannels(chatsResult, me, publicResult, isDmCarbonsEnabled = false) as FoundUiChannelsResult.List
        assertEquals(listOf("team@conf.example.com", "dev-team@conf.example.com"), result.items.map { it.jid })
        val public = result.items[0] as UiFoundChannelItem.FoundChannel.Public
        // The member count is the size of the public channel's member list, two here.
        assertEquals(2, public.membersCount)
        assertTrue(!public.isJoined)

        val withDms = mapper.mapChannels(chatsResult, me, publicResult, isDmCarbonsEnabled = true) as FoundUiChannelsResult.List
        // With isDmCarbonsEnabled true, Bob's direct chat is added, giving three items.
        assertEquals(3, withDms.items.size)
    }

    @Test
    fun recentChannelsShowTheRecentOnesBeforeOlderResults() {
        val recent = listOf(chat("a@conf.example.com", "A", ChatMode.PUBLIC), chat("b@conf.example.com", "B", ChatMode.PUBLIC))
        val older = listOf(chat("b@conf.example.com", "B", ChatMode.PUBLIC), chat("c@conf.example.com", "", ChatMode.PRIVATE))
        // B is in both lists and is shown once. lastVisibleIndex 1 is the index of B, the last
        // recent entry. The chat with an empty name shows as "c", taken from its jid.
        val result = mapper.mapRecentChannels(recent, older, "x", me) as FoundUiChannelsResult.List
        assertEquals(1, result.lastVisibleIndex)
        assertEquals(listOf("A", "B", "c"), result.items.map { it.title })
    }

    @Test
    fun headersFootersAndSectionsOfTheSearchScreen() {
        val header = UiFoundChannelItem.Header("People", "View all")
        // withoutViewAll gives a header whose viewAll is null.
        assertNull(UiFoundChannelItem.Header.withoutViewAll(header).viewAll)
        // Placeholder.DEFAULT is the same object as Placeholder.
        assertSame(UiFoundChannelItem.Placeholder, UiFoundChannelItem.Placeholder.DEFAULT)

        val sections = SearchOverChannelsSections()
        assertEquals(3, sections.sectionsCount)
        // fromName maps "PeopleListFragment" to 1 and the fully qualified name of
        // FoundChannelsFragment to 2.
        assertEquals(1, SearchOverChannelsSections.fromName("PeopleListFragment"))
        assertEquals(2, SearchOverChannelsSections.fromName("net.evvotec.sip.ui.fragments.channels.search.FoundChannelsFragment"))
        val asked = mutableListOf<Int>()
        // Selecting section 2 with the flag true calls onOlderResultsRequested with that position.
        sections.onOlderResultsRequested = { position, _, _ -> asked += position }
        sections.onSelected?.invoke(2, "FoundChannelsFragment", true)
        assertEquals(listOf(2), asked)

        // "Show older results" goes through the subscriber to the channels section.
        val subscriber = FoundChannelsSubscriber()
        val seen = mutableListOf<Boolean>()
        // The subscriber's subject passes each boolean it is given on to its observers.
        subscriber.subject.subscribe { seen += it }
        subscriber.subject.onNext(true)
        assertEquals(listOf(true), seen)
    }

    @Test
    fun chatsChooserShowsEachChatAndReportsTheOnePicked() {
        // The theme wrapper lets the row layout resolve the app's theme attributes when it is
        // inflated.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val adapter = ChatsChooserAdapter()
        val picked = mutableListOf<UiChatDisplayInfo>()
        adapter.callback = object : ChatsChooserAdapter.ICallback {
            override fun onChatSelected(chat: UiChatDisplayInfo) {
                picked += chat
            }
        }
        adapter.chats = listOf(
            UiChatDisplayInfo("team@conf.example.com", "Team", null, R.drawable.ic_conversations_avatar),
            UiChatDisplayInfo("ann@example.com", "Ann", null, R.drawable.ic_main_avatar)
        )
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        // Binding position 1 shows Ann. A click on that row reports the chat bound there, so the
        // picked id is Ann's jid.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("Ann", holder.nameView.text.toString())
        holder.itemView.performClick()
        assertEquals(listOf("ann@example.com"), picked.map { it.id })
    }
}
