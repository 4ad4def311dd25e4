/*
 * Applies voicemail toggles to a draft kept by the settings repository and reports the draft with
 * a dirty flag. Each setter writes one value to the draft and then calls getSettings(false). That
 * call compares the draft with the repository's current settings and returns both. saveSettings
 * checks the draft's notification fields before persisting, and discardChanges drops the draft.
 */
package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.voicemail.InvalidNotificationAddressException
import net.evvotec.sip.domain.model.voicemail.VoicemailSettings
import net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository

class VoicemailSettingsInteractor(private val voicemailSettingsRepository: IVoicemailSettingsRepository) :
    IVoicemailSettingsInteractor {

    /**
     * This member has no override, so it can be reached only through the concrete class rather
     * than the interface.
     */
    fun getVoicemailSettings(): Single<VoicemailSettings> {
        return voicemailSettingsRepository.getVoicemailSettings(false)
    }

    override fun setNotificationsAttachEnabled(enabled: Boolean): Single<Pair<VoicemailSettings, Boolean>> {
        // andThen starts the reload only after the write completes. If the write fails, no
        // settings are emitted.
        return voicemailSettingsRepository.setVoicemailForwarding(enabled)
            .andThen(getSettings(false))
    }

    override fun discardChanges(): Completable {
        return voicemailSettingsRepository.discardVoicemailChanges()
    }

    override fun setTranscriptionEnabled(enabled: Boolean): Single<Pair<VoicemailSettings, Boolean>> {
        return voicemailSettingsRepository.setVoicemailTranscription(enabled)
            .andThen(getSettings(false))
    }

    /**
     * Pairs the edited settings with whether they differ from the saved ones. The update methods
     * reload with force false.
     */
    override fun getSettings(force: Boolean): Single<Pair<VoicemailSettings, Boolean>> {
        // The value from checkVoicemailEnabled serves as the baseline. For example, if only
        // transcription was toggled on, the result is (draft, true), and if the draft equals the
        // baseline the flag is false.
        return voicemailSettingsRepository.checkVoicemailEnabled(force)
            .flatMap { voicemailSettings ->
                voicemailSettingsRepository.getDraftVoicemailSettings().map {
                    Pair(it, it != voicemailSettings)
                }
            }
    }

    override fun getGreeting(): Single<Boolean> = voicemailSettingsRepository.isCustomGreeting()

    override fun setNotificationsEnabled(enabled: Boolean): Single<Pair<VoicemailSettings, Boolean>> {
        return voicemailSettingsRepository.setVoicemailNotifications(enabled)
            .andThen(getSettings(false))
    }

    override fun saveSettings(): Completable {
        // The draft is validated, not the saved settings, so unsaved toggles decide whether saving
        // may proceed.
        return voicemailSettingsRepository.getDraftVoicemailSettings()
            .flatMapCompletable {
                // If the edited notifications are on and the notification address is empty, this fails with
                // InvalidNotificationAddressException and nothing else is called. Otherwise
                // the settings are saved with the draft's addresses.
                if (it.isNotificationEnabled && it.notificationAddresses.isEmpty()) {
                    Completable.error(InvalidNotificationAddressException())
                } else {
                    voicemailSettingsRepository.saveVoicemailSettings(null)
                }
            }
    }
}
