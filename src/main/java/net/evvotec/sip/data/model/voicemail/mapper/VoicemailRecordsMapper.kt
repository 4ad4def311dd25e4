package net.evvotec.sip.data.model.voicemail.mapper

import net.evvotec.sip.data.model.voicemail.VoicemailDbEntitiesData
import net.evvotec.sip.data.model.voicemail.VoicemailEntitiesData
import net.evvotec.sip.data.model.voicemail.VoicemailEntity
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.domain.model.voicemail.VoicemailRecords
import rx.functions.Func1

// The variant selects which kind of source object is mapped
class VoicemailRecordsMapper(
    val mapper: VoicemailEntitiesDataMapper,
    val variant: Int
) : Func1<Any, Any> {
    companion object {
        private const val SINGLE_VOICEMAIL = 0
        private const val API_VOICEMAIL_RECORDS = 1
    }

    /**
     * Each variant casts source to its own type, and a mismatched source throws
     * ClassCastException. Any variant other than 0 or 1 takes the database path.
     */
    override fun call(source: Any): Any {
        return when (variant) {
            SINGLE_VOICEMAIL -> {
                val voicemailEntity = source as VoicemailEntity
                mapper.toVoicemail(voicemailEntity)
            }
            API_VOICEMAIL_RECORDS -> {
                val voicemailEntitiesData = source as VoicemailEntitiesData
                val voicemailRecords = VoicemailRecords()
                // The total comes from the source, not from the list size, so it can differ from
                // the array length.
                voicemailRecords.totalCount = voicemailEntitiesData.mTotalCount
                // An empty source list gives an empty array, never null.
                voicemailRecords.voicemails = voicemailEntitiesData.mVoicemailEntities
                    .map { mapper.toVoicemail(it) }
                    .toTypedArray()
                voicemailRecords
            }
            else -> {
                val voicemailDbEntitiesData = source as VoicemailDbEntitiesData
                val voicemailRecords = VoicemailRecords()
                voicemailRecords.totalCount = voicemailDbEntitiesData.totalCount
                voicemailRecords.voicemails = voicemailDbEntitiesData.voicemails
                    .map { Voicemail(it.id , it.phoneNumber, it.displayName, it.isNew, it.duration, it.date, it.isSaved, it.url) }
                    .toTypedArray()
                voicemailRecords
            }
        }
    }
}
