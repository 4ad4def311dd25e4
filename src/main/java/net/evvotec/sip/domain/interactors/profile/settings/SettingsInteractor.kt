/*
 * Serves the call settings screen from the find-me/follow-me settings repository, sharing its
 * forward timeout and FmFmSettingsInteractor's range of choices.
 */
package net.evvotec.sip.domain.interactors.profile.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.interactors.profile.fmfm.FmFmSettingsInteractor
import net.evvotec.sip.domain.repository.settings.IFmFmSettingsRepository

/**
 * The forward timeout is the ring timeout of the find-me/follow-me settings.
 */
class SettingsInteractor(
    private val fmFmSettingsRepository: IFmFmSettingsRepository
) : ISettingsInteractor {

    override fun getForwardTimeout(): Single<Long> = fmFmSettingsRepository.getForwardTimeout()

    /**
     * The Int seconds are widened to Long for the repository.
     */
    override fun setForwardTimeout(seconds: Int): Completable =
        fmFmSettingsRepository.updateRingTimeout(seconds.toLong())

    /**
     * FORWARD_TIMEOUT_OPTIONS is 5..60, so the limits come out as min 5 and max 60.
     */
    override fun getForwardTimeoutLimits(): ISettingsInteractor.Limits =
        FmFmSettingsInteractor.FORWARD_TIMEOUT_OPTIONS.let { ISettingsInteractor.Limits(it.first, it.last) }
}
