package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.voicemail.InvalidNotificationAddressException
import net.evvotec.sip.domain.model.voicemail.VoicemailSettings
import net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository

class VoicemailSettingsInteractor(private val voicemailSettingsRepository: IVoicemailSettingsRepository) :
    IVoicemailSettingsInteractor {

    override fun getVoicemailSettings(): Single<VoicemailSettings> {
        return voicemailSettingsRepository.voicemailSettings
    }

    /**
     * The reload runs only after the write completes. If the write fails, the error passes through
     * and nothing is reloaded.
     */
    override fun updateVoicemailEnabled(enabled: Boolean): Single<Pair<VoicemailSettings, Boolean>> {
        return voicemailSettingsRepository.setVoicemailEnabled(enabled)
            .andThen(loadVoicemailSettings(false))
    }

    override fun resetVoicemailSettings(): Completable {
        return voicemailSettingsRepository.resetVoicemail()
    }

    override fun updatePinEnabled(enabled: Boolean): Single<Pair<VoicemailSettings, Boolean>> {
        return voicemailSettingsRepository.setVoicemailTranscription(enabled)
            .andThen(loadVoicemailSettings(false))
    }

    /**
     * Pairs the settings from checkVoicemailEnabled with the greeting flag. The update methods
     * reload with startUpdate false.
     */
    override fun loadVoicemailSettings(startUpdate: Boolean): Single<Pair<VoicemailSettings, Boolean>> {
        return voicemailSettingsRepository.checkVoicemailEnabled(startUpdate)
            .flatMap { voicemailSettings ->
                voicemailSettingsRepository.voicemailGreeting.map {
                    Pair(voicemailSettings, it)
                }
            }
    }

    override fun updateVoicemailNotification(enabled: Boolean): Single<Pair<VoicemailSettings, Boolean>> {
        return voicemailSettingsRepository.setVoicemailNotifications(enabled)
            .andThen(loadVoicemailSettings(false))
    }

    override fun saveVoicemailSettings(): Completable {
        return voicemailSettingsRepository.checkVoicemailEnabled(false)
            .flatMapCompletable {
                // If voicemail is enabled and the notification address is empty, this fails with
                // InvalidNotificationAddressException and nothing else is called. Otherwise
                // deleteVoicemailsByIds runs with null.
                if (it.enabled && it.notificationAddress.isEmpty()) {
                    Completable.error(InvalidNotificationAddressException())
                } else {
                    voicemailSettingsRepository.deleteVoicemailsByIds(null)
                }
            }
    }
}
