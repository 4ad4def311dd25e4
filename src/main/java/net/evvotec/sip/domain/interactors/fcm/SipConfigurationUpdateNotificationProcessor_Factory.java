/*
 * Dagger factory for SipConfigurationUpdateNotificationProcessor that takes no providers and
 * stores no state, so its instances are interchangeable.
 */
package net.evvotec.sip.domain.interactors.fcm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SipConfigurationUpdateNotificationProcessor_Factory implements Factory<SipConfigurationUpdateNotificationProcessor> {
  @Override
  public final SipConfigurationUpdateNotificationProcessor get() {
    throw null;
  }
}
