/*
 * Puts chats history requests onto one background HandlerThread. Public calls become Messages
 * handed to the Worker, whose looper runs them one at a time against a
 * Recent3ChatsHistoryProcessor. The manager builds that processor with a BehaviorProcessor of
 * ChatHistoryState and exposes the same BehaviorProcessor to callers, so a new subscriber receives
 * the latest state it holds. Construction starts the worker, which creates its Handler and calls
 * processor.init with it before any request can be sent. Message types 1 to 3 map to shutdown,
 * refresh and removal of a single chat.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.rxjava3.processors.BehaviorProcessor

import net.evvotec.sip.data.datasource.storages.preferences.IChatHistoryTimestampsPrefs
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.GetAllChatMessageDraftsUseCase
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger

@UserScope
@StabilityInferred(parameters = 0)
class RecentRequestsManager(
    messagingRepository: IMessagingRepository,
    chatRepository: IChatRepository,
    contactRepository: IContactRepository,
    muteStatusProvider: MuteStatusProvider,
    chatsMarkAsUnreadSignsProvider: ChatsMarkAsUnreadSignsProvider,
    chatEventsProcessor: IChatEventsProcessor,
    chatsHistoryPersister: IChatsHistoryPersister,
    observeXmppAuthenticationChangesUseCase: ObserveXmppAuthenticationChangesUseCase,
    getAllChatMessageDraftsUseCase: GetAllChatMessageDraftsUseCase,
    chatHistoryTimestampsPrefs: IChatHistoryTimestampsPrefs
) : IRecentRequestsManager {

    private val logger: ILogger by logger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    /**
     * Owns the background looper: requests arrive through handler and are dispatched by
     * handleMessage on this thread, in the order they were sent.
     */
    class Worker(
        processor: Recent3ChatsHistoryProcessor
    ) : HandlerThread("RecentRequestsManager.Worker") {

        // Held through the IChatsHistoryProcessor interface, so dispatch only uses init, shutdown,
        // refreshChatsHistory and removeFromRecentRequest.
        val processor: IChatsHistoryProcessor = processor

        val callback = Handler.Callback(::handleMessage)
        // Set in start; calling sendMessage before start throws
        // UninitializedPropertyAccessException.
        lateinit var handler: Handler

        private val logger: ILogger by logger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

        init {
            logger.info("[RecentRequestsManager.Worker created]", null)
        }

        // Returns true for every message so the Handler treats it as handled. A what value that
        // matches no branch falls through the when and is dropped.
        private fun handleMessage(msg: Message): Boolean {
            // Only remove requests carry an id; for the other types chatId is null and unused.
            val chatId = msg.obj as? Long
            when (msg.what) {
                NO_OP_WHAT -> Unit
                TYPE_SHUTDOWN -> processor.shutdown()
                TYPE_CLEAR_RECENT_REQUESTS -> processor.refreshChatsHistory()
                TYPE_REMOVE_FROM_RECENT_REQUESTS -> {
                    // A remove message without a Long in obj is ignored and never reaches the
                    // processor.
                    if (chatId != null) processor.removeFromRecentRequest(chatId)
                }
            }
            return true
        }

        // Order matters: super.start launches the thread, and looper waits until that thread's
        // Looper is ready. Only then can the Handler be bound to it and passed to the processor.
        override fun start() {
            super.start()
            handler = Handler(looper, callback)
            // init runs on the thread that called start, which is the manager's constructor thread
            // and not the worker thread.
            processor.init(handler)
        }

        companion object {
            /**
             * 0 is dispatched as a no-op and differs from the manager's types 1 to 3.
             */
            const val NO_OP_WHAT = 0
            fun sendMessage(
                worker: Worker,
                what: Int,
                chatId: Long? = null
            ) {
                // Message.obtain takes a Message from the pool, and the looper recycles it after
                // dispatch.
                val msg = Message.obtain()
                msg.what = what
                // Without an id, msg.obj stays null, which handleMessage reads as no argument.
                if (chatId != null) msg.obj = chatId
                // Messages queue on the worker's looper and are handled in send order, so a remove
                // sent after a clear runs after that clear.
                worker.handler.sendMessage(msg)
            }
        }
    }

    companion object {
        /** Sent by [shutdown] */
        const val TYPE_SHUTDOWN = 1
        /** Sent by [clearRecentRequests] */
        const val TYPE_CLEAR_RECENT_REQUESTS = 2
        /** Sent by [removeRecentRequest] */
        const val TYPE_REMOVE_FROM_RECENT_REQUESTS = 3
    }

    /**
     * Callers always receive the same instance the processor was built with.
     */
    override fun getRecentRequests(): BehaviorProcessor<ChatHistoryState> = stateProcessor
    /**
     * Must stay above worker, because Kotlin runs property initializers in declaration order and
     * the worker's processor takes this instance. Moving it below would hand the processor an
     * uninitialized value.
     */
    private val stateProcessor = BehaviorProcessor.create<ChatHistoryState>()

    private val worker = Worker(
        Recent3ChatsHistoryProcessor(
            stateProcessor,
            messagingRepository,
            chatRepository,
            contactRepository,
            muteStatusProvider,
            chatsMarkAsUnreadSignsProvider,
            chatEventsProcessor,
            chatsHistoryPersister,
            observeXmppAuthenticationChangesUseCase,
            getAllChatMessageDraftsUseCase,
            chatHistoryTimestampsPrefs,
        )
    )

    init {
        logger.info("[RecentRequestsManager created]", null)
        // Starting the worker here means its handler exists before any public method can send a
        // message.
        worker.start()
    }

    override fun clearRecentRequests() {
        Worker.sendMessage(worker, TYPE_CLEAR_RECENT_REQUESTS)
    }

    override fun removeRecentRequest(chatId: Long) {
        // The id travels boxed in msg.obj and is read back on the worker thread.
        Worker.sendMessage(worker, TYPE_REMOVE_FROM_RECENT_REQUESTS, chatId)
    }

    /** Posts a shutdown request to the [worker] thread. */
    override fun shutdown() {
        Worker.sendMessage(worker, TYPE_SHUTDOWN)
    }
}
