/*
 * Declares the ring settings operations: reading them, setting the ring duration or ring order,
 * asking whether the duration may be edited, resetting them and applying the changes.
 */
package net.evvotec.sip.domain.interactors.profile.fmfm

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.settings.FmFmRingSettings

/**
 * How the user's find-me/follow-me phones ring.
 */
interface IFmFmRingSettingsInteractor {
    fun resetSettings(): Completable
    fun setRingDuration(ringDuration: Long): Completable
    fun setRingOrder(ringOrder: FmFmRingSettings.RingOrder): Completable
    fun isEditRingDurationAllowed(): Single<Boolean>
    fun getRingSettings(): Single<FmFmRingSettings>
    fun applyChanges(): Completable
}
