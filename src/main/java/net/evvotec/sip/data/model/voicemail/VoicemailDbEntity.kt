package net.evvotec.sip.data.model.voicemail

/**
 * A row of table voicemails. The table keeps no saved flag or URL, so a row read back has
 * [isSaved] false and [url] null.
 */
class VoicemailDbEntity(
    @JvmField val id: Int,
    @JvmField val phoneNumber: String?,
    @JvmField val displayName: String?,
    @JvmField val isNew: Boolean,
    @JvmField val duration: Long,
    @JvmField val date: Long,
    @JvmField val hasText: Boolean = false,
    @JvmField val transcription: String? = null,
) {
    val isSaved: Boolean get() = false
    val url: String? get() = null
}
