package net.evvotec.sip.data.datasource.storages

/**
 * SIP and messaging account data, each with get, set and clear, plus the flag saying the
 * configuration must be redone.
 */
interface IConfigurationStorage {
    fun getSipAccountData(): String?
    fun getMessagingAccountData(): String?
    fun setSipAccountData(sipAccountData: String?)
    fun setMessagingAccountData(messagingAccountData: String?)
    fun clearSipAccountData()
    fun clearMessagingAccountData()
    fun setNeedsReconfiguration(value: Boolean)
    val isConfigurationRequired: Boolean
}
