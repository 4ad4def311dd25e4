/*
 * Sends keep-alive requests for a tele agent session to a host chosen by the stored contact center
 * pop. It also reads and clears the session id kept in tele agent preferences.
 */
package net.evvotec.sip.data.repository.teleagent

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi
import net.evvotec.sip.data.datasource.storages.preferences.IContactCenterPrefs
import net.evvotec.sip.data.datasource.storages.preferences.ITeleAgentPrefs
import net.evvotec.sip.data.model.teleagent.CommonResponse
import net.evvotec.sip.domain.repository.teleagent.ITeleAgentKeepAliveRepository

class TeleAgentKeepAliveRepository(
    private val teleAgentApi: TeleAgentApi,
    private val teleAgentPrefs: ITeleAgentPrefs,
    private val contactCenterPrefs: IContactCenterPrefs
) : ITeleAgentKeepAliveRepository {

    override fun keepAlive(sessionId: String): Single<CommonResponse> {
        // The URL is built on every call, so a pop stored later is picked up by the next
        // keep-alive.
        val url = String.format(
            BASE_URL + "KeepAlive",
            contactCenterPrefs.getPop())
        // The session id is sent exactly as passed in, not read from preferences; callers can get
        // the stored one from getSessionId.
        return teleAgentApi.keepAlive(url, sessionId)
    }

    override fun getSessionId(): String = teleAgentPrefs.getSessionId()

    override fun clearSession() = teleAgentPrefs.clearSessionId()

    private companion object {
        // %s is filled with the stored contact center pop
        const val BASE_URL = "https://pop%s-ws.callcenter.example/cca.ws/default.asmx/"
    }
}
