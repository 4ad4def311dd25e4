package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single

/**
 * Whether a jid is the current user's.
 */
interface IsCurrentUserJidUseCase {
    fun isCurrentUserJid(jid: String): Single<Boolean>
}
