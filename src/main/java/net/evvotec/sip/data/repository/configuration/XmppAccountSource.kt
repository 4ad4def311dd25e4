package net.evvotec.sip.data.repository.configuration

import net.evvotec.sip.data.datasource.storages.IConfigurationStorage
import net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder
import net.evvotec.sip.domain.model.configuration.MessagingConfiguration
import org.json.JSONException

/**
 * Where the XMPP login comes from: the messaging account the backend gave with the user account
 * configuration (kept as the Android account's messaging data, see UserConfigurationStorage).
 * [fill] copies it into the [XmppConfigurationHolder] the connection reads.
 */
class XmppAccountSource(private val configurationStorage: IConfigurationStorage) {

    /** The stored messaging account, or null when there is none or it can't be read. */
    fun read(): MessagingConfiguration? = try {
        MessagingConfigParser(configurationStorage).call()
    } catch (e: JSONException) {
        null
    }

    /**
     * Fills [holder] from the stored messaging account; false (holder unchanged) when there is
     * none. The fields are written under the holder's lock, the one taken to clear them.
     */
    fun fill(holder: XmppConfigurationHolder): Boolean {
        val account = read() ?: return false
        synchronized(holder) {
            val configuration = holder.configuration
            configuration.host = account.server
            configuration.port = account.port
            configuration.domain = account.domain
            configuration.username = account.login
            configuration.password = account.password
        }
        return true
    }
}
