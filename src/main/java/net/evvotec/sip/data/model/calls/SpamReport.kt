package net.evvotec.sip.data.model.calls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A call the user reported as spam, sent to the spam-reporting service. */
class SpamReport(
    @Expose @SerializedName("call") val call: Call,
    @Expose @SerializedName("feedback") val feedback: Feedback
)
