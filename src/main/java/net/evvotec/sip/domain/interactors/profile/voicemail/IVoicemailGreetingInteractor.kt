package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The voicemail greeting: the default one or one the user recorded.
 */
interface IVoicemailGreetingInteractor {

    /** Whether a custom greeting is set. */
    fun getGreetingState(): Single<Boolean>

    /** Goes back to the default greeting. */
    fun resetGreeting(): Completable

    /** Uploads the greeting recorded in [filePath]. */
    fun saveCustomGreeting(filePath: String): Completable
}
