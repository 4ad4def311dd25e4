/*
 * Keeps only chats that report themselves as company SMS, in input order; an empty list yields an
 * empty list.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.Chat

internal object SearchOldChatsFilter : (List<Chat>) -> List<Chat> {

    override fun invoke(collection: List<Chat>): List<Chat> =
        collection.filter { it.isCompanySms() }
}
