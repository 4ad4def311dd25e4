package net.evvotec.sip.data.datasource.storages

/**
 * Three read-only switches: chat, message history and file sharing.
 */
interface IMessagingStorage {
    fun isChatEnabled(): Boolean
    fun isMessageHistoryEnabled(): Boolean
    val isFileSharingEnabled: Boolean
}
