/*
 * Emits whether SMS is configured, re-evaluated on each configuration emission. When the feature
 * is on, the answer depends on whether a non-empty IPS domain can be obtained from the messaging
 * repository.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.IsSmsConfiguredUseCase
import net.evvotec.sip.utils.extensions.toObservable

@UserScope
internal class IsSmsConfiguredUseCaseImpl(
    private val configurationRepository: IConfigurationRepository,
    private val messagingRepository: IMessagingRepository,
) : IsSmsConfiguredUseCase {

    /**
     * Subscribers only see changes: an empty domain counts as not configured, fallback errors
     * become false, and repeated equal results are suppressed.
     */
    override fun invoke(): Observable<Boolean> {
        // Each emission is replaced by the repository's current isConfigured() value. switchMap
        // drops a pending domain lookup from the previous emission when a new one arrives.
        return configurationRepository.observeConfiguration()
            .toObservable()
            .map { configurationRepository.isConfigured() }
            .switchMap<Boolean> { isFeatureEnabled ->
                if (isFeatureEnabled) {
                    // SMS counts as configured once the IPS (SMS) domain is known: the stored one,
                    // else fetched; failing that, fetched once the connection is up.
                    (messagingRepository.refreshIpsDomain(false) as Single<String>)
                        .map { it.isNotEmpty() }
                        .toObservable()
                        .onErrorResumeNext { _ ->
                            (messagingRepository.awaitConnected() as Single<String>)
                                .map { it.isNotEmpty() }
                                .onErrorReturn { false }
                                .toObservable()
                                .defaultIfEmpty(false)
                        }
                } else {
                    // When the feature is off, false is emitted at once without touching the
                    // messaging repository.
                    Observable.just(false)
                }
            }
            .distinctUntilChanged()
    }
}
