/*
 * Dagger factory for IncomingCallNotificationProcessor that takes no providers and keeps no
 * fields, so its instances carry no state.
 */
package net.evvotec.sip.domain.interactors.fcm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class IncomingCallNotificationProcessor_Factory implements Factory<IncomingCallNotificationProcessor> {
  @Override
  public final IncomingCallNotificationProcessor get() {
    throw null;
  }
}
