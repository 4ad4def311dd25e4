package net.evvotec.sip.data.model.administration

import com.google.gson.annotations.SerializedName

/** The answer of the channel's android/status: whether the app version asked about is too old. */
data class UpgradeStatusResponse(@SerializedName("isUpgradeRequired") val isUpgradeRequired: Boolean)
