/*
 * Produces one value per call and suits Single.fromCallable. The type of source must match the
 * mode, or the cast throws. Mode 0 wraps the IPS access token in a holder. Mode 1 maps and checks
 * the stored SIP configuration XML. Other modes delegate to the message data manager.
 * isRefreshCalled changes each path: it picks refreshToken over getToken, relaxes the version
 * check, or is passed on to loadChatEntries.
 */
package net.evvotec.sip.data.repository.configuration

import java.util.concurrent.Callable
import net.evvotec.sip.data.datasource.db.DataManagerMessages
import net.evvotec.sip.data.model.auth.ApplicationToken
import net.evvotec.sip.data.model.configuration.IpsOAuthTokenHolder
import net.evvotec.sip.data.repository.auth.IRefreshTokenRepository
import net.evvotec.sip.domain.model.configuration.ConfigurationNotFoundException
import net.evvotec.sip.domain.model.configuration.SipConfiguration

// mode 0 loads the IPS token, mode 1 the stored SIP configuration, any other mode reads messages
internal class ConfigurationFetcher(
    private val source: Any,
    private val isRefreshCalled: Boolean,
    private val mode: Int
) : Callable<Any?> {

    /**
     * Fixes mode 0, the token path.
     */
    constructor(repository: ConfigurationRepository, isRefreshCalled: Boolean) : this(repository, isRefreshCalled, 0)

    @Throws(ConfigurationNotFoundException::class)
    override fun call(): Any? {
        return when (mode) {
            0 -> {
                val repository = source as ConfigurationRepository
                val holder = IpsOAuthTokenHolder()
                val refreshTokenRepository: IRefreshTokenRepository = repository.refreshTokenRepository
                val token: ApplicationToken? = if (isRefreshCalled) {
                    refreshTokenRepository.refreshToken("auth.ips")
                } else {
                    refreshTokenRepository.getToken("auth.ips")
                }
                // A null token leaves mToken null instead of failing the call.
                holder.mToken = token?.accessToken
                holder
            }
            1 -> {
                val repository = source as ConfigurationRepository
                val configurationXml = repository.configurationStorage.getSipAccountData()
                // A null mapping result ends in ConfigurationNotFoundException below.
                val configuration: SipConfiguration? = repository.configurationsDataMapper.map(configurationXml)

                // Configurations below version 222000 are only accepted on refresh
                if (configuration != null && (isRefreshCalled || configuration.version >= 222000)) {
                    configuration
                } else {
                    throw ConfigurationNotFoundException()
                }
            }
            else -> (source as DataManagerMessages).loadChatEntries(isRefreshCalled)
        }
    }
}
