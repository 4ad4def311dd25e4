/*
 * Dagger factory for FcmListenerServiceInteractor that holds no providers and no fields, so its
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
public final class FcmListenerServiceInteractor_Factory implements Factory<FcmListenerServiceInteractor> {
  @Override
  public final FcmListenerServiceInteractor get() {
    throw null;
  }
}
