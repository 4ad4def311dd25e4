package net.evvotec.sip.domain.repository.settings.silentmode

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeEvent

/**
 * Silent mode: whether calls and chat notifications are held back now, and its changes.
 */
interface ISilentModeRepository {

    /** The state as it stands now. */
    val currentSilentModeEvent: SilentModeEvent

    /** Whether presence shows do-not-disturb for silent mode; null before the settings are loaded. */
    val presenceSilentMode: Boolean?

    fun getSilentModeEvent(): SilentModeEvent = currentSilentModeEvent

    /** Emits the state on each change. */
    fun observeSilentMode(): Observable<SilentModeEvent>

    /** Whether silent mode is switched on in the settings. */
    fun isSilentModeEnabled(): Boolean

    /** Whether silent mode holds calls back at this moment (switched on and within its schedule). */
    fun isSilentModeActive(): Boolean

    /** Whether notifications of the chat with [chatJid] are held back now. */
    fun isChatSilenced(chatJid: String?): Boolean
}
