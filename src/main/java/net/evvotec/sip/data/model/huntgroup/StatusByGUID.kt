package net.evvotec.sip.data.model.huntgroup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** How a hunt-group call ended (its call identity is the key it comes under) and who answered it. */
class StatusByGUID(
    @Expose @SerializedName("status") val status: String,
    @Expose @SerializedName("answeredBy") val answeredBy: AnsweredBy?
) {
    class AnsweredBy(
        @Expose @SerializedName("name") val name: String?,
        @Expose @SerializedName("number") val number: String?,
        @Expose @SerializedName("accountId") val accountId: Int?
    )
}
