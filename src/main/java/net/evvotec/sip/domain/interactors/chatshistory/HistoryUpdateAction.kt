/*
 * An Action whose work is picked by an integer. With 1 it disposes the chats preloader's
 * disposable on a ChatsHistoryProviderInteractor, with 0 it logs that preloading completed, and
 * with any other value it logs a history update on a Recent3ChatsHistoryProcessor.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Action

import net.evvotec.sip.utils.extensions.RxExtensions

class HistoryUpdateAction(
    val target: Any,
    val action: Int
) : Action {
    override fun run() {
        // The type of [target] depends on [action].
        when (action) {
            // A target of the wrong type for the given action makes the cast throw
            // ClassCastException when run is called.
            TYPE_DISPOSE_PRELOADING -> RxExtensions.disposeQuietly((target as ChatsHistoryProviderInteractor).chatMessagesPreloader.disposable)
            TYPE_LOG_PRELOADING_COMPLETED -> (target as ChatMessagesPreloader).logger.info("Chats preloading completed", null)
            else -> (target as Recent3ChatsHistoryProcessor).logger.debug("[Chats history has been updated]", null)
        }
    }

    companion object {
        const val TYPE_DISPOSE_PRELOADING = 1
        const val TYPE_LOG_PRELOADING_COMPLETED = 0
    }
}
