package net.evvotec.sip.data.model.huntgroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The hunt-group calls, by call identity, whose statuses are asked for. */
class HuntGroupStatusRequest(
    @Expose @SerializedName("callIds") val callIds: List<String>
)
