package net.evvotec.sip.data.model.voicemail.mapper

import net.evvotec.sip.data.model.voicemail.VoicemailDbEntity
import net.evvotec.sip.data.model.voicemail.VoicemailEntity
import net.evvotec.sip.domain.model.voicemail.Voicemail

/** Maps the API's voicemail records to the domain model and to rows of table voicemails. */
class VoicemailEntitiesDataMapper {

    /** An unread record is new; the API has no saved flag or URL (the content is fetched by id). */
    fun toVoicemail(entity: VoicemailEntity): Voicemail = Voicemail(
        entity.id.toInt(),
        entity.from,
        entity.fromName,
        !entity.wasRead,
        entity.duration,
        entity.date,
        false,
        null
    )

    fun toDbEntity(entity: VoicemailEntity): VoicemailDbEntity = VoicemailDbEntity(
        entity.id.toInt(),
        entity.from,
        entity.fromName,
        !entity.wasRead,
        entity.duration,
        entity.date,
        !entity.transcript.isNullOrEmpty(),
        entity.transcript
    )

    fun toVoicemail(entity: VoicemailDbEntity): Voicemail = Voicemail(
        entity.id,
        entity.phoneNumber,
        entity.displayName,
        entity.isNew,
        entity.duration,
        entity.date,
        entity.isSaved,
        entity.url
    )
}
