/*
 * Starts and stops the messaging service with intents that name its class. It also keeps weak
 * references to the attached screens. attach, clear and stop are synchronized, so the list is
 * changed by one thread at a time.
 */
package net.evvotec.sip.ui.service.messaging

import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference

/**
 * Starts and stops MessagingService, the service that keeps the chat connection, and remembers the
 * screens that asked for it.
 */
class MessagingDispatcherManager(private val context: Context) : IMessagingDispatcherManager {

    /**
     * Weak references let attached screens be collected while still listed here.
     */
    private val dispatchers = mutableListOf<WeakReference<IMessagingDispatcher>>()

    private fun serviceIntent() = Intent().setClassName(context, MESSAGING_SERVICE)

    override fun startMessagingService() {
        context.startService(serviceIntent())
    }

    override fun stopMessagingService() {
        context.stopService(serviceIntent())
    }

    @Synchronized
    override fun attach(context: Context, dispatcher: IMessagingDispatcher) {
        // Drops collected entries and any earlier entry for the same dispatcher, by identity, so
        // attaching A twice leaves one entry for A.
        dispatchers.removeAll { it.get() == null || it.get() === dispatcher }
        dispatchers.add(WeakReference(dispatcher))
    }

    @Synchronized
    override fun clear(reason: Int) {
        // The reason is not read: every entry is dropped.
        dispatchers.clear()
    }

    @Synchronized
    override fun stop() {
        // The list is emptied before the service is stopped.
        dispatchers.clear()
        stopMessagingService()
    }

    companion object {
        const val REASON_DETACHED = 1
        private const val MESSAGING_SERVICE = "net.evvotec.sip.ui.service.MessagingService"
    }
}
