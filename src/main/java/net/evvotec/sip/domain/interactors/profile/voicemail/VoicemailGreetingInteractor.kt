/*
 * Passes the greeting state, the reset and the upload straight to the voicemail settings
 * repository and holds no state of its own.
 */
package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository

class VoicemailGreetingInteractor(
    private val voicemailSettingsRepository: IVoicemailSettingsRepository
) : IVoicemailGreetingInteractor {

    override fun getGreetingState(): Single<Boolean> = voicemailSettingsRepository.isCustomGreeting()

    /** The server drops the custom greeting. */
    override fun resetGreeting(): Completable = voicemailSettingsRepository.resetVoicemailGreeting()

    /**
     * The file path is passed on to the repository unchanged.
     */
    override fun saveCustomGreeting(filePath: String): Completable =
        voicemailSettingsRepository.setVoicemailGreeting(filePath)
}
