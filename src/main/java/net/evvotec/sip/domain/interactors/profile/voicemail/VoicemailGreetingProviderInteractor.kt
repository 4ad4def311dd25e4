package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository

class VoicemailGreetingProviderInteractor(
    private val voicemailSettingsRepository: IVoicemailSettingsRepository
) : IVoicemailGreetingProviderInteractor {

    /** The repository writes the downloaded greeting to a file and answers with its path. */
    override fun getGreetingFilePath(isCustomGreeting: Boolean): Single<String> =
        voicemailSettingsRepository.getVoicemailGreeting(isCustomGreeting).map { it as String }
}
