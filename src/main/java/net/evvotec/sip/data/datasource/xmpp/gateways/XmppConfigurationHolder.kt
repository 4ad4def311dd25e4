/*
 * Holds the XMPP login settings and derives from them the user's JID and a checked copy of the
 * configuration. getJid prefers a JID built from the configured username and domain, and falls
 * back to the one in global storage.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import kotlin.Lazy
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.model.messaging.exceptions.XmppConfigurationException
import net.evvotec.sip.data.model.messaging.xmpp.XmppConfiguration
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import org.jxmpp.stringprep.XmppStringprepException

class XmppConfigurationHolder(val globalStorage: IGlobalStorage) {
    /**
     * Starts with every field unset; isConfigurationIncomplete treats a port of -1 as missing.
     */
    val configuration: XmppConfiguration = XmppConfiguration(null, null, null, -1, null)
    val logger: Lazy<ILogger> = lazyLogger(
        this,
        AppSoftwareLevel.DataSource.Network.Protocol.XMPP,
        AppFeature.User.Messaging
    )

    @Synchronized
    fun getJid(): String {
        val domain: String
        val username: String
        (configuration.domain ?: "").also { domain = it }
        (configuration.username ?: "").also { username = it }
        // With an empty domain no JID is built, but an empty username with a set domain still
        // reaches createBareJid.
        if (!TextUtil.isEmpty(domain)) {
            try {
                return JidUtils.createBareJid(username, domain).toString()
            } catch (e: XmppStringprepException) {
                // A stringprep failure is only logged, so control falls through to the stored JID,
                // or to an empty string if none is stored.
                logger.value.error(e, null)
            }
        }
        return globalStorage.getUserJid().orEmpty()
    }

    @get:Synchronized
    @get:Throws(XmppConfigurationException::class)
    val validatedConfiguration: XmppConfiguration
        get() {
            if (isConfigurationIncomplete) {
                throw XmppConfigurationException()
            }
            // Returns a new XmppConfiguration built from the current fields rather than the held
            // instance.
            return XmppConfiguration(
                configuration.host,
                configuration.username,
                configuration.domain,
                configuration.port,
                configuration.password
            )
        }

    val isConfigurationIncomplete: Boolean
        get() = TextUtil.isEmpty(configuration.host) ||
                configuration.port == -1 ||
                TextUtil.isEmpty(configuration.username) ||
                TextUtil.isEmpty(configuration.domain)
                || TextUtil.isEmpty(configuration.password)
}
