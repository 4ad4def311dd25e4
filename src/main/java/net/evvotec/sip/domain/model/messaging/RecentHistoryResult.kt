package net.evvotec.sip.domain.model.messaging

/** The chats one recent-history query brought, and the server's own fetch result where the query has one. */
class RecentHistoryResult @JvmOverloads constructor(
    @JvmField val chats: List<Chat>,
    @JvmField val queryFetchResult: Any? = null,
)
