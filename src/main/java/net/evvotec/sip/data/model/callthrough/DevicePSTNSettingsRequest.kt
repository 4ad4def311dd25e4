package net.evvotec.sip.data.model.callthrough

import com.google.gson.annotations.SerializedName

/**
 * The device's carrier (PSTN) settings sent to the server: the device's own phone number, and
 * whether calls may be switched to the carrier network.
 */
data class DevicePSTNSettingsRequest(
    @SerializedName("pstnNumber") val pstnNumber: String,
    @SerializedName("isCarrierSwitchEnabled") val isCarrierSwitchEnabled: Boolean,
)
