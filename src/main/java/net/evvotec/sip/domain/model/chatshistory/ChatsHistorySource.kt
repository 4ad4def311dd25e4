package net.evvotec.sip.domain.model.chatshistory

/** Where a chats history was read from: the local cache or the server. */
enum class ChatsHistorySource {
    LOCAL,
    REMOTE
}
