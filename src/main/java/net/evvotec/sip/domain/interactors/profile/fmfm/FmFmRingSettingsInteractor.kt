/*
 * Forwards ring-order, ring-duration and reset requests to the FmFm settings repository, and reads
 * the ring settings from its stored settings. Edits are kept by the repository until applyChanges
 * sends them to the server.
 */
package net.evvotec.sip.domain.interactors.profile.fmfm

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.domain.repository.settings.IFmFmSettingsRepository

class FmFmRingSettingsInteractor(
    private val fmfmSettingsRepository: IFmFmSettingsRepository
) : IFmFmRingSettingsInteractor {

    override fun resetSettings(): Completable = fmfmSettingsRepository.resetFmFmSettings()

    override fun setRingDuration(ringDuration: Long): Completable =
        fmfmSettingsRepository.updateRingDuration(ringDuration)

    override fun setRingOrder(ringOrder: FmFmRingSettings.RingOrder): Completable =
        fmfmSettingsRepository.updateRingOrder(ringOrder)

    /**
     * Here the ring duration is editable only when the ring order is Simultaneous.
     */
    override fun isEditRingDurationAllowed(): Single<Boolean> {
        return getRingSettings().map {
            it.ringOrder == FmFmRingSettings.RingOrder.Simultaneous
        }
    }

    override fun getRingSettings(): Single<FmFmRingSettings> =
        fmfmSettingsRepository.getFmFmSettings(false).map { it.ringSettings }

    /**
     * Sends the edited settings (ring settings and rules) to the server.
     */
    override fun applyChanges(): Completable = fmfmSettingsRepository.saveFmFmSettings()
}
