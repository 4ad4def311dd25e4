package net.evvotec.sip.utils.async

import android.os.Handler
import android.os.Looper
import net.evvotec.sip.ui.fragments.main.ActionRunnable
import java.util.LinkedList

class FastHandler(looper: Looper) : Handler(looper) {
    val pendingRunnables = LinkedList<Runnable>()
    val drainRunnable = ActionRunnable(this, 2)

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
