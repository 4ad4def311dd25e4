package net.evvotec.sip.data.model.calls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Who made a call reported as spam. */
class Caller(
    @Expose @SerializedName("name") val name: String,
    @Expose @SerializedName("phoneNumber") val phoneNumber: String
)
