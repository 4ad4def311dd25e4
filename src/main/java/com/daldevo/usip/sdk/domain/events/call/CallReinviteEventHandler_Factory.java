/*
 * Dagger factory for CallReinviteEventHandler. get reads the repository and listener-holder
 * providers and passes both, in constructor order, to newInstance, so each get creates a new
 * handler.
 */
package com.daldevo.usip.sdk.domain.events.call;

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository;
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallReinviteEventHandler_Factory implements Factory<CallReinviteEventHandler> {
  private final Provider<CallRepository> callRepositoryProvider;
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;

  /**
   * Only keeps the two providers; they are first read in get.
   */
  public CallReinviteEventHandler_Factory(Provider<CallRepository> callRepositoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider) {
    this.callRepositoryProvider = callRepositoryProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
  }

  @Override
  public CallReinviteEventHandler get() {
    // Both providers are asked again on every call.
    return newInstance(callRepositoryProvider.get(), sipEventListenerSafeHolderProvider.get());
  }

  /**
   * Static wrapper used to build the factory from providers.
   */
  public static CallReinviteEventHandler_Factory create(Provider<CallRepository> callRepositoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider) {
    return new CallReinviteEventHandler_Factory(callRepositoryProvider, sipEventListenerSafeHolderProvider);
  }

  /**
   * Direct construction: the first argument is the repository and the second the listener holder,
   * matching the constructor.
   */
  public static CallReinviteEventHandler newInstance(CallRepository arg0, SipEventListenerSafeHolder arg1) {
    return new CallReinviteEventHandler(arg0, arg1);
  }
}
