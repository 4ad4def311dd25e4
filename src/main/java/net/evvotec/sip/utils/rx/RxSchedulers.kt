package net.evvotec.sip.utils.rx

import net.evvotec.sip.utils.Executors
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The RxJava 1 schedulers of the app (Rx3Schedulers holds the RxJava 3 ones).
 */
object RxSchedulers {

    /** Image compression: one at a time, off the main thread. */
    @JvmField
    val compressionScheduler: Lazy<Scheduler> = lazy { Schedulers.from(java.util.concurrent.Executors.newSingleThreadExecutor()) }

    /** Database work, in order, on the app's database thread. */
    @JvmField
    val schedulerLazy: Lazy<Scheduler> = lazy { Schedulers.from(Executors.dbWorksExecutor) }

    @JvmField
    val io: Scheduler = Schedulers.io()

    @JvmStatic
    fun instance(): RxSchedulers = this

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    @JvmStatic
    fun ioScheduler(): Scheduler = Schedulers.io()

    @JvmStatic
    fun computationScheduler(): Scheduler = Schedulers.computation()

    @JvmStatic
    fun background(): Scheduler = Schedulers.computation()

    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun scheduler(): Scheduler = schedulerLazy.value

    /** Runs on the calling thread. */
    @JvmStatic
    fun getDefaultSchedulerSync(): Scheduler = Schedulers.immediate()
}
