/*
 * Dagger factory for VoicemailNotificationProcessor that holds no providers and no fields, so its
 * instances carry no state.
 */
package net.evvotec.sip.domain.interactors.fcm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class VoicemailNotificationProcessor_Factory implements Factory<VoicemailNotificationProcessor> {
  @Override
  public final VoicemailNotificationProcessor get() {
    throw null;
  }
}
