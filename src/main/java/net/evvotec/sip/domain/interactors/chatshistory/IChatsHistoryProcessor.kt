package net.evvotec.sip.domain.interactors.chatshistory

import android.os.Handler

/** Builds the chats history state; RecentRequestsManager's worker thread makes every call. */
interface IChatsHistoryProcessor {
    /** Starts the pipeline; [handler] posts to the worker thread. */
    fun init(handler: Handler)
    fun reset()
    /** Runs the recent-chats queries again. */
    fun refreshChatsHistory()
    /** Loads the chats older than [timestamp] into the history. */
    fun removeFromRecentRequest(timestamp: Long)
    fun shutdown()
}
