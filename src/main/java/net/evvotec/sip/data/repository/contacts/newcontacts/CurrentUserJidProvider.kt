/*
 * Holds a check that counts an empty cached jid string as missing, and a trigger that emits true
 * whenever the network reports any status other than Offline.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.rxjava3.core.BackpressureStrategy

import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.repository.device.INetworkRepository

@UserScope
@StabilityInferred(parameters = 0)
class CurrentUserJidProvider(networkRepository: INetworkRepository) {

  val isCachedValueEmpty = { cachedValue: String -> cachedValue.isEmpty() }

  /**
   * LATEST keeps only the newest status when downstream lags, and offline updates are filtered
   * out, so only true is ever emitted.
   */
  val retryTrigger = networkRepository
    .observeNetworkChanges()
    .toFlowable(BackpressureStrategy.LATEST)
    .map { (it as NetworkStatus).type != NetworkStatus.Type.Offline }
    .filter { it }
}
