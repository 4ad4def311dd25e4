package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext

import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.domain.model.settings.FmFmSettings

interface IFmFmSettingsRepository {
    fun getFmFmSettings(): SingleResumeNext<*>

    fun clearFmFmSettings(): CompletableFromAction

    /**
     * Unlike the other setters, this returns the resulting FmFmSettings.
     */
    fun setFmFmEnabled(enabled: Boolean): Single<FmFmSettings>

    fun addRule(rule: FmFmSettings.Rule): SingleFlatMapCompletable<*>

    /**
     * Here a rule is addressed by its Int index, whereas removeRule takes the rule value itself.
     */
    fun updateRule(index: Int, rule: FmFmSettings.Rule): SingleFlatMapCompletable<*>

    fun removeRule(rule: FmFmSettings.Rule): SingleFlatMapCompletable<*>

    fun updateRingSettings(ringSettings: FmFmRingSettings): SingleFlatMapCompletable<*>

    fun updateRingOrder(order: FmFmRingSettings.RingOrder): SingleFlatMapCompletable<*>

    /**
     * Duration and timeout are both Long with no unit in the signature.
     */
    fun updateRingDuration(duration: Long): SingleFlatMapCompletable<*>

    fun resetFmFmSettings(): SingleFlatMapCompletable<*>

    fun updateRingTimeout(timeout: Long): CompletableSubscribeOn

    fun reorderRules(fromIndex: Int, toIndex: Int): SingleFlatMapCompletable<*>
}
