package net.evvotec.sip.data.model.configuration.mapper

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.evvotec.sip.domain.model.configuration.SipConfiguration
import net.evvotec.sip.domain.model.sip.SipTransportType

/**
 * Turns the stored SIP account data (the "sip" object of the user's account configuration, kept as
 * JSON text in the account's SIP data) into the SipConfiguration the softphone registers with.
 * Null when nothing is stored or the registrar, port or credentials are missing.
 */
class ConfigurationsDataMapper {

    fun map(sipAccountData: String?): SipConfiguration? {
        if (sipAccountData.isNullOrBlank()) return null
        val json = try {
            JsonParser.parseString(sipAccountData).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: RuntimeException) {
            null
        } ?: return null
        val server = json.string("Server") ?: return null
        val userName = json.string("Login") ?: return null
        val password = json.string("Password") ?: return null
        val port = json.int("Port") ?: return null
        val transport = json.string("Transport")
        val isTls = transport.equals("TLS", ignoreCase = true)
        return SipConfiguration(
            userName = userName,
            password = password,
            displayName = json.string("DisplayName"),
            authName = json.string("AuthName") ?: userName,
            userDomain = server,
            serverPort = port,
            srtpEnabled = json.bool("Srtp") ?: false,
            timeout = json.int("Timeout") ?: 3600,
            isTlsForced = isTls,
            defaultTransport = transport,
            version = json.int("Version") ?: 0,
        ).apply {
            this.transport = SipTransportType.values().firstOrNull { it.name.equals(transport, ignoreCase = true) }
            useTls = isTls
        }
    }

    private fun JsonObject.string(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }

    private fun JsonObject.int(key: String): Int? =
        get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }

    private fun JsonObject.bool(key: String): Boolean? =
        get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asBoolean }.getOrNull() }
}
