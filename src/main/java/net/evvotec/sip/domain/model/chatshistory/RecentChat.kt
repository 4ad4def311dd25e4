package net.evvotec.sip.domain.model.chatshistory

import net.evvotec.sip.domain.model.messaging.Chat

/** One chat of the recent list, with what last changed it. */
data class RecentChat(
    val chatItem: Chat,
    var modificationSource: ModificationSource
)
