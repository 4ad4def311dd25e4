package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn

interface IVoicemailSettingsRepository {
    fun getVoicemailSettings(): SingleResumeNext<*>

    fun loadVoicemailSettings(forceRefresh: Boolean): SingleSubscribeOn<*>

    fun setVoicemailForwarding(enabled: Boolean): CompletableFromAction

    fun resetVoicemail(): CompletableSubscribeOn

    fun setVoicemailTranscription(enabled: Boolean): CompletableFromAction

    /**
     * Unlike the other setters here, this returns a Single rather than a Completable.
     */
    fun setVoicemailEnabled(enabled: Boolean): Single<*>

    fun getVoicemailGreeting(): SingleResumeNext<*>

    fun setVoicemailGreeting(greeting: String): CompletableFromAction

    fun getVoicemailPinStatus(): SingleResumeNext<*>

    /**
     * The PIN is passed as a String, so leading zeros are kept.
     */
    fun setVoicemailPin(newPin: String): CompletableSubscribeOn

    /**
     * SingleFromCallable calls its callable on each subscription, so the count is read again every
     * time.
     */
    fun getVoicemailCount(): SingleFromCallable<*>

    fun clearVoicemail(): CompletableFromAction

    fun deleteVoicemails(): CompletableSubscribeOn

    fun deleteVoicemailsByIds(ids: Array<String>): CompletableSubscribeOn

    fun getVoicemailRules(): SingleFromCallable<*>

    fun setVoicemailNotifications(enabled: Boolean): CompletableFromAction
}
