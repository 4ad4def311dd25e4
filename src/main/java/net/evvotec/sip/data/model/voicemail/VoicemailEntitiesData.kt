package net.evvotec.sip.data.model.voicemail

import com.google.gson.annotations.SerializedName

/** One page of voicemail records and the box's total (voiceMails/getRecords). */
class VoicemailEntitiesData(
    @JvmField @SerializedName("totalCount") var mTotalCount: Int = 0,
    @JvmField @SerializedName("records") var mVoicemailEntities: List<VoicemailEntity> = emptyList(),
)
