package net.evvotec.sip.domain.usecase

/**
 * Whether a jid is a group (conference) chat's.
 */
interface IsConferenceJidUseCase {
    fun isConferenceJid(jid: String): Boolean

    operator fun invoke(jid: String): Boolean = isConferenceJid(jid)
}
