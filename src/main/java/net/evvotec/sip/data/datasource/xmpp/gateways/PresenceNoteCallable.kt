/*
 * Performs one of two presence-note operations for the single-user chat gateway, chosen by opcode.
 * Opcode 0 sets or clears the user's own note and returns whether the IQ send succeeded. Any other
 * opcode passes note to the presence commands manager's getNote on the authenticated connection.
 * Because it is a Callable, the result, a Boolean or a String, goes to whoever runs it.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import java.util.concurrent.Callable
import net.evvotec.sip.data.datasource.xmpp.managers.presence.elements.ClearPsnIQ
import net.evvotec.sip.data.datasource.xmpp.managers.presence.elements.SetPsnIQ
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature

class PresenceNoteCallable(
    val gateway: SingleUserChatGateway,
    val note: String,
    val opcode: Int
) : Callable<Any?> {
    override fun call(): Any? {
        when (opcode) {
            0 -> {
                val xmppLibWrapper = gateway.xmppLibWrapper
                // An empty note sends ClearPsnIQ instead of SetPsnIQ, so an empty string removes
                // the current note; either way, the logger masks the note before it is logged.
                val success = if (TextUtil.isEmpty(note)) {
                    val xmppManager = xmppLibWrapper.xmppManager
                    val obj = ClearPsnIQ()
                    xmppManager.sendIq(obj)
                } else {
                    val xmppManager2 = xmppLibWrapper.xmppManager
                    val obj2 = SetPsnIQ(note)
                    xmppManager2.sendIq(obj2)
                }
                val logger = gateway.logger
                if (success) {
                    logger.info("[User Presence note changed to:[" + logger.mask(note) + "]]", AppFeature.User.Presence.StatusMessage)
                } else {
                    logger.info("[Update User Presence note to:[" + logger.mask(note) + "] failed]", AppFeature.User.Presence.StatusMessage)
                }
                return java.lang.Boolean.valueOf(success)
            }
            else -> {
                val xmppLibWrapper2 = gateway.xmppLibWrapper
                // The lookup runs on the authenticated connection. A null or non-String result makes
                // the cast throw.
                return xmppLibWrapper2.connectionGuard.withAuthenticatedConnection("getContactNote()") {
                    xmppLibWrapper2.presenceCommandsManager?.getNote(note)
                } as String
            }
        }
    }
}
