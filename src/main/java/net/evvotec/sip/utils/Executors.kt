package net.evvotec.sip.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's own thread pools: one thread for database work (writes stay in order), a small pool
 * for urgent work and one thread per core for computation.
 */
object Executors {

    @JvmStatic
    val dbWorksExecutor: ExecutorService by lazy {
        java.util.concurrent.Executors.newSingleThreadExecutor(NamedThreadFactory("db-works"))
    }

    @JvmStatic
    val priorityWorksExecutor: ExecutorService by lazy {
        java.util.concurrent.Executors.newFixedThreadPool(2, NamedThreadFactory("priority-works"))
    }

    @JvmStatic
    val computationExecutor: ExecutorService by lazy {
        java.util.concurrent.Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors().coerceAtLeast(1),
            NamedThreadFactory("computation")
        )
    }

    private class NamedThreadFactory(private val name: String) : ThreadFactory {
        private val count = AtomicInteger()

        override fun newThread(runnable: Runnable): Thread =
            Thread(runnable, "$name-${count.incrementAndGet()}").apply { isDaemon = true }
    }
}
