/*
 * Central access to RxJava 3 schedulers: the built-in io and computation pools, plus schedulers
 * that wrap the app's own executors.
 */
package net.evvotec.sip.utils.rx

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import net.evvotec.sip.utils.Executors

internal object Rx3Schedulers {
    /**
     * Each wrapper is created on first use and then reused; the default mode of lazy synchronizes
     * that first creation.
     */
    private val dbWorksSchedulerLazy = lazy {
        Schedulers.from(Executors.dbWorksExecutor)
    }

    private val priorityWorksSchedulerLazy = lazy {
        Schedulers.from(Executors.priorityWorksExecutor)
    }

    private val computationSchedulerLazy = lazy {
        Schedulers.from(Executors.computationExecutor)
    }

    @JvmStatic
    fun computationScheduler(): Scheduler = Schedulers.computation()
    @JvmStatic
    fun ioScheduler(): Scheduler = Schedulers.io()
    @JvmStatic
    fun dbWorksScheduler(): Scheduler = dbWorksSchedulerLazy.value
    /**
     * Unlike computation(), this runs on the app's computationExecutor rather than RxJava's shared
     * computation pool.
     */
    @JvmStatic
    fun scheduler(): Scheduler = computationSchedulerLazy.value
    @JvmStatic
    fun background(): Scheduler = priorityWorksSchedulerLazy.value
    @JvmStatic
    fun io(): Scheduler = ioScheduler()
    @JvmStatic
    fun computation(): Scheduler = computationScheduler()
}
