/*
 * Supplies the parts of a retrying profile cache: profile data counts as missing when its jid is
 * null or empty, a trigger emits true whenever the network is not Offline, and a cache update that
 * writes nothing.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable

import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.ProfileData
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.repository.device.INetworkRepository

@UserScope
@StabilityInferred(parameters = 0)
class UserProfileDataProvider(
  networkRepository: INetworkRepository,
) {

  val isCachedValueEmpty = { profileData: ProfileData -> profileData.jid.isNullOrEmpty() }

  /**
   * LATEST keeps only the newest status under backpressure, and offline statuses are dropped.
   */
  val retryTrigger = networkRepository
    .observeNetworkChanges()
    .toFlowable(BackpressureStrategy.LATEST)
    .map { (it as NetworkStatus).type != NetworkStatus.Type.Offline }
    .filter { it }

  /**
   * The given profile is ignored, and the update completes at once.
   */
  val updateCacheSource = { _: ProfileData -> Completable.complete() }
}
