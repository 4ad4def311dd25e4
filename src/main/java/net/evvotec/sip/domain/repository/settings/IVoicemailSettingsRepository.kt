/*
 * Reads and edits voicemail settings with RxJava 3. checkVoicemailEnabled is a default that
 * returns getVoicemailSettings with the same forceUpdate flag. getDraftVoicemailSettings reads the
 * settings through a separate call. Forwarding, transcription, notifications, greeting and PIN are
 * set as Completables, beside discard, reset and save calls.
 */
package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.voicemail.VoicemailSettings

interface IVoicemailSettingsRepository {
    fun getVoicemailSettings(forceUpdate: Boolean): Single<VoicemailSettings>

    /** The settings, whose state tells whether voicemail is on. */
    fun checkVoicemailEnabled(forceUpdate: Boolean): Single<VoicemailSettings> = getVoicemailSettings(forceUpdate)

    fun getDraftVoicemailSettings(): Single<VoicemailSettings>

    fun setVoicemailForwarding(forwarding: Boolean): Completable

    fun discardVoicemailChanges(): Completable

    fun setVoicemailTranscription(transcription: Boolean): Completable

    fun setVoicemailNotifications(notifications: Boolean): Completable

    fun isCustomGreeting(): Single<Boolean>

    /**
     * The greeting result is typed Any, so callers must cast it.
     */
    fun getVoicemailGreeting(enabled: Boolean): Single<Any>

    fun setVoicemailGreeting(greetingFilePath: String): Completable

    fun getVoicemailPinStatus(): Single<Boolean>

    fun setVoicemailPin(newPin: String): Completable

    fun requestCurrentPin(): Single<String>

    fun requestNotificationAddresses(): Single<Array<String>>

    fun resetVoicemailGreeting(): Completable

    fun saveVoicemailPin(): Completable

    /**
     * notificationAddresses may be null.
     */
    fun saveVoicemailSettings(notificationAddresses: Array<String>?): Completable
}
