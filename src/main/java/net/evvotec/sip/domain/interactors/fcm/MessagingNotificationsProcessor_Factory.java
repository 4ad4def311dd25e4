/*
 * Dagger factory for MessagingNotificationsProcessor that takes no providers and keeps no fields,
 * so its instances carry no state.
 */
package net.evvotec.sip.domain.interactors.fcm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class MessagingNotificationsProcessor_Factory implements Factory<MessagingNotificationsProcessor> {
  @Override
  public final MessagingNotificationsProcessor get() {
    throw null;
  }
}
