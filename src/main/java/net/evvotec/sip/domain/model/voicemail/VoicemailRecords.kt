package net.evvotec.sip.domain.model.voicemail

/** A page of voicemails and the total the box holds (which can exceed the page). */
class VoicemailRecords {
    @JvmField
    var totalCount: Int = 0

    @JvmField
    var voicemails: Array<Voicemail> = arrayOf()
}
