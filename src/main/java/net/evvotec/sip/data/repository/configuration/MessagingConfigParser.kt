/*
 * Builds a MessagingConfiguration from the stored messaging account JSON and suits
 * Single.fromCallable. An empty source throws JSONException, as does a missing or mistyped Server,
 * Port, Login or Password. Domain is optional and becomes an empty string when absent.
 */
package net.evvotec.sip.data.repository.configuration

import java.util.concurrent.Callable
import net.evvotec.sip.data.datasource.storages.IConfigurationStorage
import net.evvotec.sip.domain.model.configuration.MessagingConfiguration
import net.evvotec.sipdata.utils.TextUtil
import org.json.JSONException
import org.json.JSONObject

internal class MessagingConfigParser(
    private val configurationStorage: IConfigurationStorage
) : Callable<MessagingConfiguration> {

    @Throws(JSONException::class)
    override fun call(): MessagingConfiguration {
        val src = configurationStorage.getMessagingAccountData()
        if (TextUtil.isEmpty(src)) {
            throw JSONException("Empty source")
        }

        val json = JSONObject(src!!)
        with(json) {
            val server = getString("Server")
            val port = getInt("Port")
            val login = getString("Login")
            val password = getString("Password")
            val domain = optString("Domain")
            // The constructor order differs from the parse order: port goes fourth, after
            // password.
            return MessagingConfiguration(
                server,
                login,
                password,
                port,
                domain
            )
        }
    }
}
