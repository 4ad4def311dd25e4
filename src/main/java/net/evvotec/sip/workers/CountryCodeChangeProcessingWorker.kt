/*
 * Applies a new country code once contact processing has finished. The code comes from the
 * "countryCode" input and is required. The worker waits for the contact repository's Completable
 * to complete and only then stores the new code. Any error along the way yields failure. If the
 * error happens before storing, the old code stays in place.
 */
package net.evvotec.sip.workers

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.supportLogger

class CountryCodeChangeProcessingWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
    private val contactRepository: IContactRepository,
    private val countryCodeRepository: ICountryCodeRepository,
    private val workerAnalyticsHelper: WorkerAnalyticsHelper,
) : RxWorker(appContext, workerParameters) {

    val logger: ILogger by supportLogger(
        AppSoftwareLevel.Domain,
        AppFeature.User.Contacts
    )

    override fun createWork(): Single<Result> {
        val newCountryCode = inputData.getString("countryCode")
        // A missing input throws here, in createWork, before any Single exists, so onErrorReturn
        // below does not catch it.
        requireNotNull(newCountryCode) { "Processing Country Code change worker does not contain countryCode" }
        return contactRepository.observeContactsChanges()
            .toSingleDefault(Result.success())
            .doOnSubscribe {
                // Runs when WorkManager subscribes, not when createWork returns, so the log and
                // the analytics event mark the real start.
                logger.log("Processing Country Code change started, countryCode:$newCountryCode", null)
                workerAnalyticsHelper.sendWorkerAction("CountryCodeChangeProcessingWorker")
            }
            .doOnSuccess {
                logger.log("Processing Country Code change completed, countryCode:$newCountryCode", null)
                // Runs only after the Completable completes. If setCountryCode throws, the
                // onErrorReturn below turns the result into failure.
                countryCodeRepository.setCountryCode(newCountryCode)
            }
            .onErrorReturn {
                Result.Failure()
            }
    }

    companion object
}
