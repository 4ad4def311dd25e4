package net.evvotec.sip.domain.interactors.profile.fmfm

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.settings.FmFmSettings

/**
 * The find-me/follow-me settings screen: the settings with their rules, and the forward timeout
 * (how long the user's own devices ring before the rules take over).
 */
interface IFmFmSettingsInteractor {

    /** The settings being edited; [forceLoadFromServer] drops the local edits and loads them again. */
    fun getFmFmSettings(forceLoadFromServer: Boolean): Single<FmFmSettings>

    /** Sends the forward timeout, in seconds, to the server. */
    fun setForwardTimeout(seconds: Long): Completable

    /** Writes the forward timeout into the settings being edited, once the server took it. */
    fun updateForwardTimeout(seconds: Long)

    /** The forward timeout in seconds: the loaded one, or else asked from the server. */
    fun getForwardTimeout(): Single<Long>

    /** The forward timeouts, in seconds, the user can choose from. */
    fun getForwardTimeoutOptions(): IntRange
}
