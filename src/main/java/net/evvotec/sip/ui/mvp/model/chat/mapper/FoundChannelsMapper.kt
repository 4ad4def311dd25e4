package net.evvotec.sip.ui.mvp.model.chat.mapper

import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject
import net.evvotec.sip.domain.content.ChannelsRequestResult
import net.evvotec.sip.domain.content.ChatsRequestResult
import net.evvotec.sip.domain.content.ContactsRequestResult
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.content.ContentRequestProgress
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.model.messaging.search.FoundPublicChannel
import net.evvotec.sip.ui.mvp.model.chat.search.FoundUiChannelsResult
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem.FoundChannel
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * Turns the search sections' results (domain) into the rows the channel search lists show.
 */
class FoundChannelsMapper @Inject constructor() {

    /**
     * The contacts section from two section progresses, one of which carries the contacts: loading
     * while either runs, no query for an empty query, else the contacts (the user's own contact
     * left out). An error of the contacts request is passed on; other states give nothing.
     */
    fun map(
        first: ContentRequestProgress,
        second: ContentRequestProgress,
        currentUserJid: String?
    ): Observable<FoundUiChannelsResult> {
        if (first is ContentRequestProgress.Started || second is ContentRequestProgress.Started) {
            return Observable.just(FoundUiChannelsResult.Started)
        }
        val contactsProgress = listOf(first, second).firstOrNull {
            it is ContentRequestProgress.ResultReceived && it.result is ContactsRequestResult
        } as ContentRequestProgress.ResultReceived?
            ?: return (first as? ContentRequestProgress.Error ?: second as? ContentRequestProgress.Error)
                ?.let { Observable.error<FoundUiChannelsResult>(it.throwable) }
                ?: Observable.empty()
        val result = contactsProgress.result as ContactsRequestResult
        if (result.query.isEmpty()) {
            return Observable.just(FoundUiChannelsResult.NoQuery)
        }
        return Observable.fromCallable {
            FoundUiChannelsResult.List(-1, mapContacts(result.contacts, currentUserJid))
        }
    }

    /**
     * The channels section of the top results: the public channels found, then the user's own
     * channels that matched and are not among them. With DM carbons on, matching one-to-one chats
     * are listed after them too.
     */
    fun mapChannels(
        privateSearchResult: ContentRequestProgress,
        currentUserJid: String?,
        publicSearchResult: ContentRequestProgress,
        isDmCarbonsEnabled: Boolean
    ): FoundUiChannelsResult {
        val publicChannels = ((publicSearchResult as? ContentRequestProgress.ResultReceived)?.result as? ChannelsRequestResult)
            ?.channels.orEmpty()
        val chats = (privateSearchResult as? ContentRequestProgress.ResultReceived)?.result as? ChatsRequestResult
        val publicJids = publicChannels.map { it.jid }.toSet()
        val ownChats = (chats?.recentContent.orEmpty() + chats?.oldContent.orEmpty())
            .distinctBy { it.jid }
            .filter { it.jid !in publicJids }
            .filter { it.isChannel() || (isDmCarbonsEnabled && !it.isGroup() && !JidUtils.isSameJid(it.jid, currentUserJid)) }
        return FoundUiChannelsResult.List(-1, publicChannels.map(::mapPublicChannel) + ownChats.map(::mapChat))
    }

    /** The public channels found, as rows. */
    fun mapChannels(result: ChannelsRequestResult, isLastChunk: Boolean): List<FoundChannel.Public> =
        result.channels.map(::mapPublicChannel)

    /** The user's chats that matched [query], as rows. */
    fun mapChats(chats: List<Chat>, query: String, currentUserJid: String?): List<FoundChannel.Chat> =
        chats.map(::mapChat)

    /** The public section of the channels list; nothing when channels are turned off. */
    fun mapPublicChannels(progress: ContentRequestProgress, isChannelsEnabled: Boolean): FoundUiChannelsResult {
        val channels = ((progress as? ContentRequestProgress.ResultReceived)?.result as? ChannelsRequestResult)
            ?.channels.orEmpty()
        return FoundUiChannelsResult.List(-1, if (isChannelsEnabled) channels.map(::mapPublicChannel) else emptyList())
    }

    /**
     * The recent section of the channels list: the recent channels, then the older ones.
     * lastVisibleIndex is the last recent one, so the older ones wait for "show older results".
     */
    fun mapRecentChannels(
        recent: List<Chat>,
        older: List<Chat>,
        query: String,
        currentUserJid: String?
    ): FoundUiChannelsResult {
        val recentJids = recent.map { it.jid }.toSet()
        val olderOnly = older.filter { it.jid !in recentJids }
        return FoundUiChannelsResult.List(recent.size - 1, (recent + olderOnly).map(::mapChat))
    }

    fun mapPublicChannel(channel: FoundPublicChannel): FoundChannel.Public =
        FoundChannel.Public(
            chatJid = channel.jid,
            title = channel.name?.takeIf { it.isNotEmpty() } ?: JidUtils.getLocalPart(channel.jid) ?: channel.jid,
            description = channel.description,
            membersCount = channel.membersCount,
            isJoined = channel.isJoined
        )

    fun mapChat(chat: Chat): FoundChannel.Chat =
        FoundChannel.Chat(
            chatJid = chat.jid,
            title = chat.title.takeIf { it.isNotEmpty() } ?: JidUtils.getLocalPart(chat.jid) ?: chat.jid,
            subtitle = chat.description,
            isGroup = chat.isGroup()
        )

    /**
     * A company SMS chat found by the SMS search: titled by its name or, when its company number
     * group has no name ([hasGroupName] false) or it has none itself, by its number; the sender of
     * its last message goes under it. SMS chats show no presence. [query] and [recentChatJids]
     * (the chats of the recent list) do not change the row.
     */
    fun toUiItem(
        chatWithContact: ChatWithContact,
        contact: Contact?,
        query: String,
        recentChatJids: Set<String>,
        hasGroupName: Boolean
    ): UiFoundChannelItem {
        val chat = chatWithContact.chat
        val number = JidUtils.getLocalPart(chat.jid) ?: chat.jid
        return FoundChannel.Chat(
            chatJid = chat.jid,
            title = chat.name.takeIf { hasGroupName && it.isNotEmpty() } ?: PhoneUtils.formatNumber(number, "US") ?: number,
            subtitle = contact?.displayName,
            isGroup = true
        )
    }

    fun mapContacts(contacts: List<Contact>, currentUserJid: String?): List<FoundChannel.Contact> =
        contacts
            .filter { currentUserJid == null || it.jid == null || !JidUtils.isSameJid(it.jid, currentUserJid) }
            .map {
                FoundChannel.Contact(
                    contact = it.uri,
                    jid = it.jid,
                    title = it.displayName,
                    subtitle = it.phoneNumbers.firstOrNull()
                )
            }
}
