package net.evvotec.sip.data.model.administration

import com.google.gson.annotations.SerializedName

/** The answer of common/update/channels: the release channel the user's company is on. */
data class UpgradeChannelResponse(@SerializedName("channel") val channel: String?)
