package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.voicemail.VoicemailSettings

/**
 * The voicemail settings screen's edits. Each edit answers with the edited settings and whether
 * they differ from the saved ones.
 */
interface IVoicemailSettingsInteractor {
    fun getSettings(force: Boolean): Single<Pair<VoicemailSettings, Boolean>>

    fun setTranscriptionEnabled(enabled: Boolean): Single<Pair<VoicemailSettings, Boolean>>

    fun setNotificationsEnabled(enabled: Boolean): Single<Pair<VoicemailSettings, Boolean>>

    fun setNotificationsAttachEnabled(enabled: Boolean): Single<Pair<VoicemailSettings, Boolean>>

    fun saveSettings(): Completable

    /** Whether a custom greeting is set. */
    fun getGreeting(): Single<Boolean>

    fun discardChanges(): Completable
}
