package net.evvotec.sip.data.model.configuration

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The user's account configuration (GET common/settings/getUserAccountConfiguration): its id and
 * version, and the messaging account as the JSON object MessagingConfigParser reads (keys Server,
 * Port, Login, Password, Domain) and the SIP account as the JSON object ConfigurationsDataMapper
 * reads (keys Server, Port, Login, AuthName, Password, DisplayName, Transport, Srtp, Timeout).
 */
data class UserAccountConfiguration(
    @SerializedName("id") val id: String? = null,
    @SerializedName("version") val version: Int = 0,
    @SerializedName("messaging") val messaging: JsonObject? = null,
    @SerializedName("sip") val sip: JsonObject? = null,
)
