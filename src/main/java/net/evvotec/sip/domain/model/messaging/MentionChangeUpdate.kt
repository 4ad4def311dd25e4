package net.evvotec.sip.domain.model.messaging

/** A chat's last mention of the user moved (0 clears it). */
class MentionChangeUpdate(
    @JvmField val chatJid: String,
    @JvmField val mentionTime: Long
)
