/*
 * Manages a tele agent session against a web service whose host depends on the stored pop. Opening
 * a session stores its id in preferences, and the status, close and logout calls read that id
 * back. When no id is stored, those calls return a local SESSION_ID_EMPTY response instead of
 * calling the API. closeSession and logoutSession send the same request and differ only in when
 * the stored id is cleared.
 */
package net.evvotec.sip.data.repository.teleagent

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi
import net.evvotec.sip.data.datasource.storages.preferences.IContactCenterPrefs
import net.evvotec.sip.data.datasource.storages.preferences.ITeleAgentPrefs
import net.evvotec.sip.data.model.teleagent.Code
import net.evvotec.sip.data.model.teleagent.CommonResponse
import net.evvotec.sip.data.model.teleagent.OpenSessionResponse
import net.evvotec.sip.data.model.teleagent.StatusAvailabilityResponse
import net.evvotec.sip.domain.repository.teleagent.ITeleAgentRepository

class TeleAgentRepository(
    private val teleAgentApi: TeleAgentApi,
    private val teleAgentPrefs: ITeleAgentPrefs,
    private val contactCenterPrefs: IContactCenterPrefs
) : ITeleAgentRepository {

    /**
     * A session counts as open whenever a non-empty id is stored; the server is not asked.
     */
    override fun hasSession(): Boolean = !teleAgentPrefs.getSessionId().isEmpty()

    override fun clearSession() = teleAgentPrefs.clearSessionId()

    override fun openSessionForIMUser(
        deviceId: String,
        pcType: String?,
        phoneExt: String,
        productVersion: String
    ): SingleDoOnSuccess<OpenSessionResponse> {
        val url = buildUrl("OpenSessionForIMUser")
        // The id is saved only on success, and a null id is stored as empty, which hasSession then
        // treats as no session.
        return SingleDoOnSuccess(
            teleAgentApi.openSessionForIMUser(url, deviceId, "IVR", pcType, phoneExt, true, productVersion),
            Consumer<OpenSessionResponse> { teleAgentPrefs.setSessionId(it.sessionId ?: "") }
        )
    }

    override fun getCurrentInCallStatus(): Single<StatusAvailabilityResponse> {
        val sessionId = teleAgentPrefs.getSessionId()
        // With no stored id the request is never sent, and the caller gets a ready-made response
        // straight away.
        return if (sessionId.isEmpty()) {
            Single.just(StatusAvailabilityResponse(Code.SESSION_ID_EMPTY, 1))
        } else {
            val url = buildUrl("GetCurrentInCallStatusAndAvailability")
            teleAgentApi.getCurrentInCallStatusAndAvailability(url, sessionId)
        }
    }

    override fun closeSession(): Single<CommonResponse> {
        val sessionId = teleAgentPrefs.getSessionId()
        return if (sessionId.isEmpty()) {
            Single.just(CommonResponse(Code.SESSION_ID_EMPTY))
        } else {
            val url = buildUrl("CloseSession")
            teleAgentApi.closeSession(url, sessionId)
                .doOnSuccess { clearSession() }
        }
    }

    override fun logoutSession(): Single<CommonResponse> {
        val sessionId = teleAgentPrefs.getSessionId()
        return if (sessionId.isEmpty()) {
            Single.just(CommonResponse(Code.SESSION_ID_EMPTY))
        } else {
            val url = buildUrl("CloseSession")
            teleAgentApi.closeSession(url, sessionId)
                .doOnSubscribe { clearSession() }
        }
    }

    private fun buildUrl(action: String): String {
        // Reads the pop on every call, so each request goes to the pop stored at that moment.
        return String.format(BASE_URL + action, contactCenterPrefs.getPop())
    }

    private companion object {
        // %s is filled with the stored contact center pop
        const val BASE_URL = "https://pop%s-ws.callcenter.example/cca.ws/default.asmx/"
    }
}
