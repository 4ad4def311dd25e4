package net.evvotec.sip.data.model.voicemail

import com.google.gson.annotations.SerializedName

/**
 * One voicemail record as the voice API sends it (voiceMails/getRecords): [date] in milliseconds
 * since the epoch, [duration] in seconds.
 */
data class VoicemailEntity(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("from") val from: String? = null,
    @SerializedName("fromName") val fromName: String? = null,
    @SerializedName("date") val date: Long = 0,
    @SerializedName("duration") val duration: Long = 0,
    @SerializedName("wasRead") val wasRead: Boolean = false,
    @SerializedName("transcript") val transcript: String? = null,
)
