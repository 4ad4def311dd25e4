package net.evvotec.sip.domain.usecase

/**
 * Whether a jid is an SMS chat's.
 */
interface IsSmsJidUseCase {
    fun isSmsJid(jid: String): Boolean

    operator fun invoke(jid: String): Boolean = isSmsJid(jid)
}
