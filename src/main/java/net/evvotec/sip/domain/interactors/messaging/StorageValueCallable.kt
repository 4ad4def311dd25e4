package net.evvotec.sip.domain.interactors.messaging

import java.util.concurrent.Callable
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository

/**
 * Reads one value per mode, with source cast to the type that mode expects. Nothing is cached
 * here, so every call reads the value again.
 */
class StorageValueCallable(
    val source: Any,
    val mode: Int
) : Callable<Any?> {
    override fun call(): Any? = when (mode) {
        0 -> (source as IGlobalStorage).getStoredValue()
        1 -> (source as IMessagingRepository).getMessageCount()
        2 -> (source as CompanySmsRecentInteractor).getCurrentUserJid()
        3 -> (source as EditStatusMessageInteractor).messagingRepository.hasPendingMessages()
        4 -> (source as Message).isIncoming
        5 -> (source as MessagingDispatcherInteractor).sessionProvider.getSession().messagingState.getValue()
        else -> (source as PresenceStatusSelectionInteractor).getCurrentPresence()
    }
}
