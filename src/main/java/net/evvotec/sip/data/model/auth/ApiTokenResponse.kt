package net.evvotec.sip.data.model.auth

import com.google.gson.annotations.SerializedName

/** The token service's answer. */
class ApiTokenResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("token_type") val tokenType: String?,
    @SerializedName("expires_in") val expiresIn: Long,
    @SerializedName("refresh_token") val refreshToken: String?,
    @SerializedName("scope") val scope: String?
)
