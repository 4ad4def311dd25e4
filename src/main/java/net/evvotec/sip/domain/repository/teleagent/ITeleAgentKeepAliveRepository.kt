/*
 * Declares keeping a tele-agent session alive by its id, reading the current session id and
 * clearing it.
 */
package net.evvotec.sip.domain.repository.teleagent

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.teleagent.CommonResponse

interface ITeleAgentKeepAliveRepository {
    fun keepAlive(sessionId: String): Single<CommonResponse>

    fun getSessionId(): String

    fun clearSession()
}
