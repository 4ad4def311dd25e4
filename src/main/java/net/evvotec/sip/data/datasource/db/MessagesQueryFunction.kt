package net.evvotec.sip.data.datasource.db

import net.evvotec.sip.utils.extensions.DbExtensions
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Loads one chunk of stored messages with their details: modes 0 and 2 by message row id, every
 * other mode by server message id.
 */
class MessagesQueryFunction(val messages: DataManagerMessages, val mode: Int) : (List<*>) -> List<Any?> {
    override fun invoke(ids: List<*>): List<Any?> {
        val column = if (mode == 0 || mode == 2) "a._id" else "server_message_id"
        val placeholders = DbExtensions.placeholders().invoke(ids.size) as String
        return messages.queryMessages(0, "$column IN ($placeholders)", "msg_date DESC", DbUtils.listToArgs(ids))
    }
}
