/*
 * Dagger factory that assembles a SilentModeRepository from storage, REST API, event times
 * calculator and time zone wrapper providers, plus a Scheduler.Worker that it creates itself. Each
 * get() resolves the four providers into locals, makes a new worker from Rx3Schedulers.scheduler()
 * and passes everything to the constructor, so no two repositories share a worker.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Provider
import net.evvotec.sip.data.datasource.rest.apis.apiV2.SilentModeApi
import net.evvotec.sip.data.datasource.storages.ISilentModeStorage
import net.evvotec.sip.data.repository.settings.silentmode.SilentModeEventTimesCalculator
import net.evvotec.sip.data.repository.settings.silentmode.SilentModeRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.time.ITimeZoneWrapper

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideSilentModeRepositoryFactory(
    @JvmField val silentModeStorageProvider: dagger.internal.Provider<ISilentModeStorage>,
    @JvmField val silentModeApiProvider: dagger.internal.Provider<SilentModeApi>,
    @JvmField val silentModeEventTimesCalculatorProvider: Provider<SilentModeEventTimesCalculator>,
    @JvmField val timeZoneWrapperProvider: dagger.internal.Provider<ITimeZoneWrapper>,
) : Factory<SilentModeRepository> {

    override fun get(): SilentModeRepository {
        val silentModeStorage = silentModeStorageProvider.get()
        val silentModeApi = silentModeApiProvider.get()
        val silentModeEventTimesCalculator = silentModeEventTimesCalculatorProvider.get()
        val timeZoneWrapper = timeZoneWrapperProvider.get()
        // A worker is made per repository instead of being injected; RxJava runs tasks scheduled
        // on one worker one after another, and disposing the worker cancels only that repository's
        // pending work.
        val worker: Scheduler.Worker = Rx3Schedulers.scheduler().createWorker()
        // The worker goes second, between storage and API, which differs from the order in which
        // the dependencies were resolved above.
        return SilentModeRepository(
            silentModeStorage,
            worker,
            silentModeApi,
            silentModeEventTimesCalculator,
            timeZoneWrapper,
        )
    }
}
