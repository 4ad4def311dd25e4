package net.evvotec.sip.data.model.calls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** When the user reported the call. */
class Feedback(@Expose @SerializedName("time") val time: String)
