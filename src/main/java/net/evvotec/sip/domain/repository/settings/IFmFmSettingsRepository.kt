/*
 * Edits FmFm settings with RxJava 3. Rules are added, updated by index, deleted by value and
 * moved, and ring order, duration and timeout are set, each as a Completable. Saving and resetting
 * act on the settings as a whole.
 */
package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.domain.model.settings.FmFmSettings

interface IFmFmSettingsRepository {
    fun getFmFmSettings(forceRefresh: Boolean): Single<FmFmSettings>

    fun resetFmFmSettings(): Completable

    fun addRule(rule: FmFmSettings.Rule): Completable

    /**
     * Here a rule is addressed by its Int index, whereas deleteRule takes the rule value itself.
     */
    fun updateRule(position: Int, rule: FmFmSettings.Rule): Completable

    fun deleteRule(rule: FmFmSettings.Rule): Completable

    fun updateRingSettings(ringSettings: FmFmRingSettings): Completable

    fun updateRingOrder(ringOrder: FmFmRingSettings.RingOrder): Completable

    /**
     * Durations and timeouts are Long values, and these signatures state no unit.
     */
    fun updateRingDuration(duration: Long): Completable

    fun getForwardTimeout(): Single<Long>

    fun updateRingTimeout(timeout: Long): Completable

    /**
     * Rules are reordered by index, from oldPosition to newPosition.
     */
    fun moveRules(oldPosition: Int, newPosition: Int): Completable

    fun saveFmFmSettings(): Completable
}
