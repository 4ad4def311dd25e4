package net.evvotec.sip.domain.model.chatshistory

import net.evvotec.sip.domain.model.messaging.Chat

/**
 * The state of a recent-chats query: loading, failed, or ready with its chats (a business or
 * federated query is ready with its fetch result alone).
 */
sealed class QueryState {

    object Loading : QueryState()

    data class Error(val throwable: Throwable) : QueryState()

    data class Ready(
        val chats: List<Chat>? = null,
        val queryFetchResult: Any? = null,
    ) : QueryState()
}
