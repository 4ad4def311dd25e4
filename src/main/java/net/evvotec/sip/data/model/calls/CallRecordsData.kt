package net.evvotec.sip.data.model.calls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One page of the call history as the server sends it, newest call first. */
class CallRecordsData(
    @Expose
    @SerializedName("calls")
    val mCallEntities: List<CallEntity>
)
