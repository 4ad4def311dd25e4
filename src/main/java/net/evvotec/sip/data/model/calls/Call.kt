package net.evvotec.sip.data.model.calls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The call of a spam report: its history id, the caller, and when it started and ended. */
class Call(
    @Expose @SerializedName("callId") val callId: String,
    @Expose @SerializedName("caller") val caller: Caller,
    @Expose @SerializedName("startTime") val startTime: String,
    @Expose @SerializedName("endTime") val endTime: String
)
