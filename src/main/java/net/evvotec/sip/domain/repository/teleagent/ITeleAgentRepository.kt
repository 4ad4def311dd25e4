/*
 * Declares the tele-agent session lifecycle: check and clear the local session, open one for a
 * device and extension, query in-call availability, and close or log out.
 */
package net.evvotec.sip.domain.repository.teleagent

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import net.evvotec.sip.data.model.teleagent.CommonResponse
import net.evvotec.sip.data.model.teleagent.OpenSessionResponse
import net.evvotec.sip.data.model.teleagent.StatusAvailabilityResponse

interface ITeleAgentRepository {
    fun hasSession(): Boolean

    fun clearSession()

    /**
     * Returns RxJava's internal SingleDoOnSuccess class, not Single, so an implementation has to
     * produce exactly that operator type.
     */
    fun openSessionForIMUser(
        deviceId: String,
        pcType: String?,
        phoneExt: String,
        productVersion: String
    ): SingleDoOnSuccess<OpenSessionResponse>

    fun getCurrentInCallStatus(): Single<StatusAvailabilityResponse>

    fun closeSession(): Single<CommonResponse>

    fun logoutSession(): Single<CommonResponse>
}
