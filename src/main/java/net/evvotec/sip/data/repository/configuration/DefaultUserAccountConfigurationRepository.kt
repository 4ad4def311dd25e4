/*
 * Fetches the user account configuration from the REST API, saves it, and shares the result
 * through an AsyncSubject, so callers join one request. isFetching gates new requests: while it is
 * true, getConfig returns the current subject. Once it is false, a call starts a new request and
 * swaps in a fresh subject. clear resets the flag and cancels the pending request.
 */
package net.evvotec.sip.data.repository.configuration

import java.util.concurrent.atomic.AtomicBoolean
import net.evvotec.sip.data.datasource.rest.apis.api.rx1.ConfigurationApi
import net.evvotec.sip.data.datasource.storages.IUserConfigurationStorage
import net.evvotec.sip.data.model.configuration.UserAccountConfiguration
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.utils.rx.RxSchedulers
import rx.Observable
import rx.Single
import rx.Subscription
import rx.subjects.AsyncSubject
import rx.subscriptions.Subscriptions

@UserScope
class DefaultUserAccountConfigurationRepository(
    private val configurationApi: ConfigurationApi,
    private val userConfigurationStorage: IUserConfigurationStorage
) : UserAccountConfigurationRepository {

    /**
     * AsyncSubject emits only its last value, after completion, to early and late subscribers
     * alike.
     */
    private var configSubject: AsyncSubject<UserAccountConfiguration> = AsyncSubject.create()
    internal var configSubscription: Subscription = Subscriptions.unsubscribed()
    /**
     * Set when the request is subscribed and reset only on error or clear, never on success, so
     * after a success later calls reuse the completed subject's cached value.
     */
    internal val isFetching = AtomicBoolean(false)

    override fun getConfig(): Observable<UserAccountConfiguration> {
        // The flag is read when getConfig is called, not when the returned Observable is
        // subscribed.
        return Observable.just(isFetching.get())
            .flatMap { isFetching ->
                if (!isFetching) {
                    val single = configurationApi.getUserAccountConfiguration()
                        .flatMap { configuration ->
                            userConfigurationStorage.saveConfiguration(configuration)
                            Single.just(configuration)
                        }
                        .doOnError {
                            this.isFetching.set(false)
                            configSubscription.unsubscribe()
                        }
                        .doOnSubscribe { this.isFetching.set(true) }
                        .observeOn(RxSchedulers.io())
                    val subject = AsyncSubject.create<UserAccountConfiguration>()
                    configSubscription.unsubscribe()
                    configSubject = subject
                    // Subscribing here starts the request at once, whether or not the caller ever
                    // subscribes.
                    configSubscription = single.subscribe(subject)
                }
                return@flatMap configSubject
            }
    }

    override fun clear() {
        isFetching.set(false)
        configSubscription.unsubscribe()
    }
}
