/*
 * Runs the tele-agent session life cycle for the IM user, tying server-side session calls to the
 * AgentKeepAliveWorker background job. startSession enqueues the keep-alive work. closeSession,
 * stopKeepAlive and a feature-off logout each cancel it. In-call status is polled on the
 * computation scheduler: the request is repeated 3 seconds after each completion and retried 6
 * seconds after each error.
 */
package net.evvotec.sip.domain.interactors.teleagent

import android.content.Context

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import net.evvotec.sip.data.model.teleagent.CommonResponse
import net.evvotec.sip.data.repository.auth.IRefreshTokenRepository
import net.evvotec.sip.data.repository.teleagent.IContactCenterRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository
import net.evvotec.sip.domain.repository.teleagent.ITeleAgentRepository
import net.evvotec.sip.utils.extensions.subscribeAndDispose
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sip.workers.AgentKeepAliveWorker

class TeleAgentInteractor(
    private val context: Context,
    private val teleAgentRepository: ITeleAgentRepository,
    private val contactRepository: IContactRepository,
    private val refreshTokenRepository: IRefreshTokenRepository,
    private val systemSettingsRepository: ISystemSettingsRepository,
    private val featuresRepository: IFeaturesRepository,
    private val contactCenterRepository: IContactCenterRepository,
    private val appConfigRepository: IAppConfigRepository
) : ITeleAgentInteractor {

    override fun isSessionOpen(): Boolean {
        return teleAgentRepository.hasSession()
    }

    override fun closeSession(): Single<CommonResponse> {
        // The keep-alive work is cancelled only when the close succeeds, so a failed close leaves
        // it scheduled.
        return teleAgentRepository.closeSession().doOnSuccess {
            AgentKeepAliveWorker.cancelKeepAliveWork(context)
        }
    }

    override fun getCurrentInCallStatusAndAvailability(): Flowable<*> {
        // repeatWhen resubscribes 3 seconds after each completion, so polling goes on until the
        // caller disposes. Each handler's setup code runs when its operator is subscribed, not on
        // every repetition.
        return teleAgentRepository.getCurrentInCallStatus().repeatWhen { completed ->
            appConfigRepository.stopPolling()
            completed.delay(POLL_PERIOD_S, TimeUnit.SECONDS, Schedulers.computation())
        }.retryWhen { errors ->
            appConfigRepository.refreshConfig()
            // Errors are retried without limit, each after ERROR_RETRY_PERIOD_S (2 × 3 = 6
            // seconds).
            errors.delay(ERROR_RETRY_PERIOD_S, TimeUnit.SECONDS, Schedulers.computation())
        }
    }

    // Called once a session is opened: the keep-alive work keeps it open.
    override fun startSession() {
        AgentKeepAliveWorker.enqueueKeepAliveWork(context)
    }

    /**
     * Only local state changes here: the work is cancelled and the stored session is cleared, with
     * no server call.
     */
    override fun stopKeepAlive() {
        AgentKeepAliveWorker.cancelKeepAliveWork(context)
        teleAgentRepository.clearSession()
    }

    /**
     * The returned Single emits the feature flag itself. The logout runs only when the flag is off
     * and a session is open, and its result is not part of the returned value.
     */
    override fun logoutSessionIfNeeded(): Single<Boolean> {
        return featuresRepository.fetchFeatureStatus("features.voice.ccTeleagentForAndroid")
            .toSingleDeferred()
            .doOnSuccess { enabled ->
                if (!enabled) {
                    if (isSessionOpen()) {
                        teleAgentRepository.logoutSession().subscribeAndDispose()
                        contactCenterRepository.reset()
                        AgentKeepAliveWorker.cancelKeepAliveWork(context)
                    }
                }
            }
    }

    override fun openSessionForIMUser(): Single<*> {
        return contactRepository.getUserDIDPhoneNumber().flatMap { phone ->
            // Application version without the build number
            val version = "2.51.0.174229298".substringBeforeLast('.')
            teleAgentRepository.openSessionForIMUser(
                systemSettingsRepository.getDeviceId(),
                refreshTokenRepository.getToken("scope.sts")?.accessToken.orEmpty(),
                phone,
                "[$version]"
            )
        }
    }

    private companion object {
        const val POLL_PERIOD_S = 3L
        /**
         * This evaluates to 6 seconds, twice the poll period.
         */
        const val ERROR_RETRY_PERIOD_S = 2 * POLL_PERIOD_S
    }
}
