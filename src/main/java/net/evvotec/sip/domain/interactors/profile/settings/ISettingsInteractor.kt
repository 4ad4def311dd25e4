package net.evvotec.sip.domain.interactors.profile.settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The call settings screen's forward timeout: how long the user's own devices ring before the
 * call is forwarded, in seconds.
 */
interface ISettingsInteractor {

    fun getForwardTimeout(): Single<Long>

    fun setForwardTimeout(seconds: Int): Completable

    fun getForwardTimeoutLimits(): Limits

    /** The shortest and the longest forward timeout the user can choose, in seconds. */
    class Limits(val min: Int, val max: Int)
}
