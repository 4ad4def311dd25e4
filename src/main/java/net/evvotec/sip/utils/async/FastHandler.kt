package net.evvotec.sip.utils.async

import android.os.Handler
import android.os.Looper
import java.util.LinkedList

class FastHandler(looper: Looper) : Handler(looper) {
    val pendingRunnables = LinkedList<Runnable>()
    /** Drains the queue while holding it, so it cannot overlap code synchronized on the same queue. */
    val drainRunnable = Runnable { synchronized(pendingRunnables) { drainQueue() } }

    /**
     * Polls until the queue is empty, so runnables queued during the drain run here too, in FIFO
     * order. Then drops any posted drainRunnable, since nothing remains.
     */
    fun drainQueue() {
        while (true) {
            pendingRunnables.poll()?.run() ?: break
        }
        removeCallbacks(drainRunnable)
    }
}
