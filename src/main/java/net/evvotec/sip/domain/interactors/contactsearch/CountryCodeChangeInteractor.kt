/*
 * Subscribes to the repository's country code stream and enqueues a one-off WorkManager job for
 * each code that passes, with the code as its input. initialize must be called for anything to
 * happen, and calling it again while the subscription lives does nothing.
 */
package net.evvotec.sip.domain.interactors.contactsearch

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository
import net.evvotec.sip.workers.CountryCodeChangeProcessingWorker
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Hands each new country code (one that differs from the last processed one) to
 * CountryCodeChangeProcessingWorker, which stores it once the contacts are processed.
 */
class CountryCodeChangeInteractor(
    private val countryCodeRepository: ICountryCodeRepository,
    private val workManager: WorkManager
) : ICountryCodeChangeInteractor {

    private val logger = lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Contacts)

    private var disposable: Disposable? = null

    override fun initialize() {
        // A live subscription means there is nothing to do. An error ends the stream and marks it
        // disposed, so a later call subscribes again.
        if (disposable?.isDisposed == false) return
        // distinctUntilChanged runs after the filter, so an empty or default code in between does
        // not reset it. For example, US, then default, then US gives one job.
        disposable = countryCodeRepository.observeCountryCode()
            .filter { it.isNotEmpty() && it != countryCodeRepository.getDefaultCountryCode() }
            .distinctUntilChanged()
            .subscribe({ countryCode ->
                val request = OneTimeWorkRequest.Builder(CountryCodeChangeProcessingWorker::class.java)
                    .setInputData(Data.Builder().putString("countryCode", countryCode).build())
                    .build()
                // REPLACE under one name cancels a pending or running job for an older code, so
                // only the latest code is processed.
                workManager.enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
            }, { throwable -> logger.value.error(throwable, "Observing country code failed", null) })
    }

    private companion object {
        const val WORK_NAME = "CountryCodeChangeProcessing"
    }
}
