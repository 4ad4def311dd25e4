package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Single

/**
 * Gives the voicemail greetings to play.
 */
interface IVoicemailGreetingProviderInteractor {

    /** Downloads the custom or the default greeting and answers with the path of its file. */
    fun getGreetingFilePath(isCustomGreeting: Boolean): Single<String>
}
