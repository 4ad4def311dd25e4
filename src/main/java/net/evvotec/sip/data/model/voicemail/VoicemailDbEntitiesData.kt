package net.evvotec.sip.data.model.voicemail

/** What a read of table voicemails gives: the rows and how many there were. */
class VoicemailDbEntitiesData {
    @JvmField
    var count: Int = 0

    @JvmField
    var voicemails: Array<VoicemailDbEntity> = arrayOf()

    val totalCount: Int get() = count
}
