package net.evvotec.sip.domain.interactors.messaging

import java.util.concurrent.Callable
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository

/**
 * Reads one value per mode, with source cast to the type that mode expects. Nothing is cached
 * here, so every call reads the value again. Modes 0 and 5 (a stored value, the session's messaging
 * state) have no caller and name members nothing declares; they are left out.
 */
class StorageValueCallable(
    val source: Any,
    val mode: Int
) : Callable<Any?> {
    override fun call(): Any? = when (mode) {
        1 -> (source as IMessagingRepository).getLastSyncTime()
        2 -> (source as CompanySmsRecentInteractor).getCurrentUserJid()
        3 -> (source as EditStatusMessageInteractor).messagingRepository.isConnected()
        4 -> (source as Message).isIncoming
        else -> (source as PresenceStatusSelectionInteractor).getCurrentPresence()
    }
}
