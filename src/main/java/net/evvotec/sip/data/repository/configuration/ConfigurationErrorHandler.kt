/*
 * Turns a configuration load error into a fallback Single for an RxJava 1 error-resume step. Mode
 * 0 falls back to the stored configuration for every error. Mode 1 does the same except for
 * PasswordNotChangedException, which passes through. Other modes handle only server errors, by
 * scheduling a refresh and then reading the stored configuration.
 */
package net.evvotec.sip.data.repository.configuration

import net.evvotec.sip.data.model.messaging.exceptions.PasswordNotChangedException
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import rx.Single
import rx.functions.Func1

// mode selects the error handling variant
internal class ConfigurationErrorHandler(
    private val repository: ConfigurationRepository,
    private val mode: Int
) : Func1<Throwable, Single<*>> {

    override fun call(t: Throwable): Single<*> {
        return when (mode) {
            0 -> repository.loadStoredConfiguration()
            1 -> if (t is PasswordNotChangedException) Single.error<Any>(t) else repository.loadStoredConfiguration()
            else -> if (t is RestApiUnexpectedResponse.ServerError) {
                val isConfigurationNotEmpty = repository.configurationStorage.getSipAccountData() != null
                // With no stored data, useAppConfigInterval is false, so the scheduler enqueues
                // without delay; with stored data, the app config interval applies, or else
                // DELTA_TIME_SEC.
                repository.configurationUpdateScheduler.scheduleRefresh(DELTA_TIME_SEC, isConfigurationNotEmpty)
                // isRefreshCalled = true lets the fetcher accept stored configurations of any
                // version.
                Single.fromCallable(ConfigurationFetcher(repository, isRefreshCalled = true, mode = 1))
            } else {
                Single.error<Any>(t)
            }
        }
    }

    companion object {
        private const val DELTA_TIME_SEC = 10L
    }
}
