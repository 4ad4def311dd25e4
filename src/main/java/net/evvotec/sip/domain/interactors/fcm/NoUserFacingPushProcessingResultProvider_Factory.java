/*
 * Dagger factory for NoUserFacingPushProcessingResultProvider that takes no providers and stores
 * no state, so its instances are interchangeable.
 */
package net.evvotec.sip.domain.interactors.fcm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class NoUserFacingPushProcessingResultProvider_Factory implements Factory<NoUserFacingPushProcessingResultProvider> {
  @Override
  public final NoUserFacingPushProcessingResultProvider get() {
    throw null;
  }
}
