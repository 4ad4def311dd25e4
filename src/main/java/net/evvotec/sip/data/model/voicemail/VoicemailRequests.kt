package net.evvotec.sip.data.model.voicemail

import com.google.gson.annotations.SerializedName

/** Body of voiceMails/deleteRecords. */
data class DeleteRecordsRequest(@SerializedName("ids") val ids: List<Long>)

/** Body of voiceMails/updateRecordsWasRead and voiceMails/updateAllRecordsWasRead (ids ignored there). */
data class UpdateRecordsWasReadRequest(
    @SerializedName("ids") val ids: List<Long>,
    @SerializedName("wasRead") val wasRead: Boolean,
)

/** Body of voiceMails/sendRecords: the records to send and the email addresses they go to. */
data class ForwardVoicemailsRequest(
    @SerializedName("ids") val ids: List<Long>,
    @SerializedName("emails") val emails: List<String>,
)

/** voiceMails/getTotalUnread. */
data class TotalUnreadResponse(@SerializedName("totalUnread") val totalUnread: Int = 0)

/** voiceMails/getVoiceMailUsage: records kept, their length in seconds, and how many the box holds. */
data class VoicemailUsageResponse(
    @SerializedName("count") val count: Int = 0,
    @SerializedName("usedSeconds") val usedSeconds: Long = 0,
    @SerializedName("maxCount") val maxCount: Int = 0,
) {
    /** How full the box is, in percent (0 when the box size is unknown). */
    val usagePercent: Int get() = if (maxCount <= 0) 0 else (count * 100 / maxCount).coerceAtMost(100)
}

/** voiceMails/getRecordTranscript. */
data class VoicemailTranscriptionResponse(@SerializedName("transcript") val transcript: String? = null)
