/*
 * Performs one multi-user chat action, chosen by an operation code, for a single chat id: leaving
 * or deleting, fetching a company SMS group, group MMS info, chat details or participants,
 * searching channels, or joining one. Most branches go through the gateway's mucWrapper. The
 * branches that issue custom requests run them inside the connection guard, so an unauthenticated
 * session surfaces as XmppOperationException. Several branches return null, which is why call()
 * has a nullable result.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import java.util.concurrent.Callable
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelInfoIQResult
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelsManager
import net.evvotec.sip.data.datasource.xmpp.wrappers.ChannelRequest
import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.data.model.messaging.xmpp.GroupMmsEntity
import net.evvotec.sip.domain.model.messaging.exceptions.ChatOperationException
import net.evvotec.sip.utils.messaging.JidUtils

internal class MultiUserChatCallable internal constructor(
    private val gateway: MultiUserChatGateway,
    private val chatId: String,
    private val operation: Int
) : Callable<Any> {
    @Throws(ChatOperationException::class)
    override fun call(): Any? {
        return when (operation) {
            // Leave-or-delete: nothing happens if the current user is not a participant. A sole
            // participant deletes the chat instead of leaving it, and a failed delete throws.
            0 -> {
                val mucWrapper = gateway.mucWrapper
                val chat = mucWrapper.getChat(chatId)
                val userId = gateway.configurationHolder.getJid()
                val participants = chat.participants
                if (participants.contains(userId)) {
                    if (participants.size == 1) {
                        if (!mucWrapper.deleteChat(chatId)) {
                            throw ChatOperationException("Cannot leave or delete chat")
                        }
                    } else {
                        mucWrapper.leaveChat(chatId)
                    }
                }
                null
            }
            1 -> {
                val commonWrapper = gateway.mucWrapper.commonWrapper
                val service = gateway.mucWrapper.getDomain()
                // If no group matches chatId, firstOrNull yields null and the guard throws its
                // not-authenticated error for getCompanySmsGroup().
                commonWrapper.connectionGuard.withAuthenticatedConnection("getCompanySmsGroup()") { connection ->
                    (ChannelsManager.factory.getInstanceFor(connection) as ChannelsManager).getCompanySmsGroups(service)
                        .firstOrNull { it.id == chatId }
                } as CompanySmsGroupEntity.Group
            }
            2 -> {
                // Returns the deleteChat result as is, without the failure check used in code 0.
                gateway.mucWrapper.deleteChat(chatId)
            }
            // Here chatId is passed to the request as its input, and each found channel's id is
            // rewritten to a bare JID.
            3 -> {
                val mucWrapper = gateway.mucWrapper
                val domain = mucWrapper.getDomain()
                val commonWrapper = mucWrapper.commonWrapper
                (commonWrapper.connectionGuard.withAuthenticatedConnection(
                    "searchForChannels()",
                    ChannelRequest(commonWrapper, domain, chatId, 1)
                ) as List<ChatEntity>).onEach {
                    it.id = mucWrapper.toBareJid(it.id).toString()
                }
            }
            4 -> {
                val mucWrapper = gateway.mucWrapper
                val guid: String = JidUtils.getLocalpart(chatId).orEmpty()
                // The request uses the localpart as guid, and getMcuDomain derives the domain from
                // the full chatId.
                val mcuDomain = mucWrapper.getMcuDomain(chatId)
                val result = mucWrapper.commonWrapper.connectionGuard.withAuthenticatedConnection("getGroupMmsInfo()") { connection ->
                    (ChannelsManager.factory.getInstanceFor(connection) as ChannelsManager).getChannelInfo(mcuDomain, guid)
                }
                // A result equal to ChannelInfoIQResult.EMPTY means no info was parsed, and it
                // ends in ChatOperationException.
                val entity = if (result != ChannelInfoIQResult.EMPTY) {
                    GroupMmsEntity(
                        result.guid,
                        result.name,
                        result.description,
                        result.privacy,
                        result.participantJids
                    )
                } else {
                    null
                }
                if (entity == null) {
                    throw ChatOperationException("Unable to parse channel info")
                }
                // The entity id is the full chatId given by the caller.
                entity.id = chatId
                entity
            }
            5 -> {
                gateway.mucWrapper.leaveChat(chatId)
                null
            }
            6 -> {
                val chat: ChatEntity = gateway.mucWrapper.getChat(chatId)
                chat
            }
            7 -> {
                val mucWrapper = gateway.mucWrapper
                // Joining sends only the localpart, and the returned string is normalized to a
                // bare JID.
                val fullJid: String = JidUtils.getLocalpart(chatId).orEmpty()
                val domain = mucWrapper.getDomain()
                val commonWrapper = mucWrapper.commonWrapper
                (commonWrapper.connectionGuard.withAuthenticatedConnection(
                    "joinChannel()",
                    ChannelRequest(commonWrapper, domain, fullJid, 3)
                ) as String).let { mucWrapper.toBareJid(it).toString() }
            }
            else -> gateway.mucWrapper.getChat(chatId).participants
        }
    }
}
