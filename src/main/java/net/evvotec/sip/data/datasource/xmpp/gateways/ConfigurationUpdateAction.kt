/*
 * Applies a new host, port, domain, login and password to the gateway's shared configuration under
 * the holder's lock. When a previously complete configuration actually changed, it then
 * disconnects a live connection. An incomplete configuration is filled in without any disconnect.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sipdata.utils.TextUtil

class ConfigurationUpdateAction(
    val gateway: SingleUserChatGateway,
    val host: String,
    val port: Int,
    val domain: String,
    val login: String,
    val password: String
) : Action {
    override fun run() {
        val configurationHolder = gateway.configurationHolder
        // changed is true only when the configuration was already complete and at least one of the
        // five values differs; for example, a port going from 5222 to 5223 with everything else
        // equal yields true.
        val changed = synchronized(configurationHolder) {
            if (configurationHolder.isConfigurationIncomplete) {
                val config = configurationHolder.configuration
                config.host = host
                config.port = port
                config.domain = domain
                config.username = login
                config.password = password
                // Returning false here means that filling in a missing configuration never
                // triggers a disconnect.
                false
            } else {
                val config = configurationHolder.configuration
                if (!(TextUtil.areEqual(config.host, host) && config.port == port && TextUtil.areEqual(config.domain, domain) && TextUtil.areEqual(config.username, login) && TextUtil.areEqual(config.password, password))) {
                    config.host = host
                    config.port = port
                    config.domain = domain
                    config.username = login
                    config.password = password
                    true
                } else {
                    false
                }
            }
        }
        // The disconnect happens outside the lock, and only when a current connection exists and
        // it is connected.
        if (changed) {
            val connection = gateway.xmppLibWrapper.connectionHolder.getConnection()
            if (connection != null && connection.isConnected) {
                gateway.disconnectConnection(false, true)
            }
        }
    }
}
