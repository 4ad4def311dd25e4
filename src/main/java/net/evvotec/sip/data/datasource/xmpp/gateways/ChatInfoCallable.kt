/*
 * Runs one of two channel requests on an authenticated XMPP connection, picked by the operation
 * code. Code 0 creates a company SMS chat and returns its bare JID. Any other code updates a
 * channel's name and description and returns the updated ChatEntity.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import java.util.concurrent.Callable
import net.evvotec.sip.data.datasource.xmpp.wrappers.ChannelOperationFunction
import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity
import net.evvotec.sip.domain.model.messaging.exceptions.ChatOperationException
import net.evvotec.sip.utils.messaging.JidUtils

internal class ChatInfoCallable(
    private val gateway: MultiUserChatGateway,
    private val jid: String,
    private val name: String,
    private val description: String,
    private val operation: Int
) : Callable<Any> {
    @Throws(ChatOperationException::class)
    override fun call(): Any {
        return when (operation) {
            0 -> {
                val mucWrapper = gateway.mucWrapper
                val domain = mucWrapper.getDomain()
                val commonWrapper = mucWrapper.commonWrapper
                // Here jid is passed unchanged. An empty id throws ChatOperationException, and a
                // missing connection or a null result throws from the guard.
                val chatId = (commonWrapper.connectionGuard.withAuthenticatedConnection(
                    "createCompanySmsChat()",
                    ChannelOperationFunction(
                        commonWrapper, domain, jid, name, description, 0
                    )
                ) as String).ifEmpty {
                    throw ChatOperationException("Unable to parse chat id")
                }
                mucWrapper.toBareJid(chatId).toString()
            }
            else -> {
                val mucWrapper = gateway.mucWrapper
                val fullJid: String = JidUtils.getLocalpart(jid).orEmpty()
                val domain = mucWrapper.getDomain()
                val commonWrapper = mucWrapper.commonWrapper
                (commonWrapper.connectionGuard.withAuthenticatedConnection(
                    "updateChannelInfo()",
                    ChannelOperationFunction(
                        commonWrapper, domain, fullJid, name, description, 1
                    )
                ) as ChatEntity).apply {
                    // The id is set back to the full JID the caller supplied, not the localpart
                    // that was sent.
                    id = jid
                }
            }
        }
    }
}
