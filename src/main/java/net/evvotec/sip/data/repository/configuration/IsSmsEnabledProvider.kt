/*
 * Offers SMS-related helpers: a check for a null or empty cached value, and a stream that emits
 * true for each non-offline network status and keeps only the latest item under backpressure.
 */
package net.evvotec.sip.data.repository.configuration

import io.reactivex.rxjava3.core.BackpressureStrategy
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.repository.device.INetworkRepository

@UserScope
class IsSmsEnabledProvider(
    networkRepository: INetworkRepository
) {
    val isCachedValueEmpty: (String?) -> Boolean = { it.isNullOrEmpty() }

    val retryTrigger = networkRepository.observeNetworkChanges()
        .toFlowable(BackpressureStrategy.LATEST)
        .ofType(NetworkStatus::class.java)
        .map { it.type != NetworkStatus.Type.Offline }
        .filter { it }
}
