package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.data.model.configuration.UserAccountConfiguration

/**
 * Saves a user account configuration and reports its version, its id and whether one is
 * configured.
 */
interface IUserConfigurationStorage {
    fun getConfigurationVersion(): Int
    fun getConfigurationId(): String?
    fun isConfigured(): Boolean
    fun saveConfiguration(configuration: UserAccountConfiguration)
}
