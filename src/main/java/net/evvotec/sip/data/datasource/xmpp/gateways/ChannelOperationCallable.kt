/*
 * Carries out one of two channel tasks, picked by an operation code that the chosen constructor
 * fixes: creating a channel over an authenticated XMPP connection, or merging chat and
 * public-channel search results into a UI list. The private constructor stores untyped slots, and
 * call() casts them back according to that code, so each slot must hold the type its branch
 * expects.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import java.util.concurrent.Callable
import net.evvotec.sip.data.datasource.xmpp.wrappers.ChannelCreateRequest
import net.evvotec.sip.domain.content.ChannelsRequestResult
import net.evvotec.sip.domain.content.ChatsRequestResult
import net.evvotec.sip.domain.model.content.ContentRequestProgress
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.exceptions.ChatOperationException
import net.evvotec.sip.domain.model.messaging.search.FoundPublicChannel
import net.evvotec.sip.ui.mvp.model.chat.mapper.FoundChannelsMapper
import net.evvotec.sip.ui.mvp.model.chat.search.FoundUiChannelsResult
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem

class ChannelOperationCallable private constructor(
    private val operation: Int,
    private val owner: Any,
    private val currentUserJid: String,
    private val primary: Any,
    private val secondary: Any,
    private val flag: Boolean,
) :
    Callable<Any> {
    /**
     * Code 0 (create): s is the creator's username, s1 the description, list the participant JIDs,
     * and z whether the channel is public.
     */
    constructor(
        gateway: MultiUserChatGateway,
        s: String,
        s1: String,
        list: List<String>,
        z: Boolean,
    ) : this(0, gateway, s, s1, list, z)

    /**
     * Code 1 (merge): s is the current user's JID passed to the mapper, and z marks the last chunk
     * of channel results.
     */
    constructor(
        mapper: FoundChannelsMapper,
        chatsLoadProgress: ContentRequestProgress,
        s: String,
        channelsLoadProgress: ContentRequestProgress,
        z: Boolean,
    ) : this(1, mapper, s, chatsLoadProgress, channelsLoadProgress, z)

    @Throws(ChatOperationException::class)
    override fun call(): Any {
        // Only code 0 creates a channel; every other code takes the merge branch.
        return when (operation) {
            0 -> {
                val isPublic = flag
                val description = primary as String
                val participantJids = secondary as List<String>
                val username = currentUserJid
                val mucWrapper = owner as MultiUserChatGateway
                val domain = mucWrapper.mucWrapper.getDomain()
                val commonWrapper = mucWrapper.mucWrapper.commonWrapper
                // The guard throws XmppOperationException when the connection is not authenticated
                // or the request yields null; a result that is not a String fails the cast.
                val chatId = (commonWrapper.connectionGuard.withAuthenticatedConnection(
                    "createChannel()",
                    ChannelCreateRequest(
                        commonWrapper, domain, username, description, participantJids, isPublic
                    )
                ) as String).ifEmpty {
                    throw ChatOperationException("Unable to parse chat id")
                }
                // The returned id is normalized to a bare JID string, which is what the callable
                // returns.
                mucWrapper.mucWrapper.toBareJid(chatId).toString()
            }
            else -> {
                val isLastChunk = flag
                val channelsLoadProgress = secondary as ContentRequestProgress
                val chatsLoadProgress = primary as ContentRequestProgress
                val mapper = owner as FoundChannelsMapper
                val jid = currentUserJid
                // Both progress values must already be ResultReceived and hold the expected result
                // types, otherwise these casts throw ClassCastException.
                val chats = (chatsLoadProgress as ContentRequestProgress.ResultReceived).result as ChatsRequestResult
                val channels = (channelsLoadProgress as ContentRequestProgress.ResultReceived).result as ChannelsRequestResult
                val subscribedChannelsJids: List<String> = channels.channels.map { channel: FoundPublicChannel -> channel.jid }
                // Keeps only channel chats that are not among the found public channels
                val filteredChats = ChatsRequestResult(
                    chats.query,
                    chats.recentContent.filter { chat: Chat ->
                        chat.isChannel() &&
                                subscribedChannelsJids.none { it == chat.jid }
                    },
                    emptyList()
                )
                val result = ArrayList<UiFoundChannelItem.FoundChannel>()
                result.addAll(mapper.mapChats(filteredChats.recentContent, filteredChats.query, jid))
                result.addAll(mapper.mapChats(filteredChats.oldContent, filteredChats.query, jid))
                // Mapped public channels come first, followed by the remaining channel chats,
                // recent before old.
                FoundUiChannelsResult.List(-1, mapper.mapChannels(channels, isLastChunk) + result)
            }
        }
    }
}
