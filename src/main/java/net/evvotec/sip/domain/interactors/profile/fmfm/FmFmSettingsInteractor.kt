/*
 * Passes the find-me/follow-me settings and the forward timeout through to the settings
 * repository. Its only addition is the fixed range of timeout choices, which SettingsInteractor
 * also reads for its limits.
 */
package net.evvotec.sip.domain.interactors.profile.fmfm

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.domain.repository.settings.IFmFmSettingsRepository

class FmFmSettingsInteractor(
    private val fmFmSettingsRepository: IFmFmSettingsRepository
) : IFmFmSettingsInteractor {

    override fun getFmFmSettings(forceLoadFromServer: Boolean): Single<FmFmSettings> =
        fmFmSettingsRepository.getFmFmSettings(forceLoadFromServer)

    /** The repository writes the timeout to its copies itself once the server took it. */
    override fun setForwardTimeout(seconds: Long): Completable =
        fmFmSettingsRepository.updateRingTimeout(seconds)

    /**
     * Subscribes by itself and sets forwardTimeout on the settings object that a non-forced load
     * answers with. A failed load is dropped, and nothing is written.
     */
    override fun updateForwardTimeout(seconds: Long) {
        fmFmSettingsRepository.getFmFmSettings(false)
            .subscribe({ it.forwardTimeout = seconds }, { })
    }

    override fun getForwardTimeout(): Single<Long> = fmFmSettingsRepository.getForwardTimeout()

    override fun getForwardTimeoutOptions(): IntRange = FORWARD_TIMEOUT_OPTIONS

    companion object {
        /** 5 to 60 seconds. */
        val FORWARD_TIMEOUT_OPTIONS = 5..60
    }
}
