/*
 * Dagger factory for CallIncomingCallEventHandler. get reads the CallRepository provider on each
 * call and hands the value to newInstance, which wraps the constructor, so every get yields a new
 * handler.
 */
package com.daldevo.usip.sdk.domain.events.call;

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallIncomingCallEventHandler_Factory implements Factory<CallIncomingCallEventHandler> {
  private final Provider<CallRepository> callRepositoryProvider;

  public CallIncomingCallEventHandler_Factory(Provider<CallRepository> callRepositoryProvider) {
    this.callRepositoryProvider = callRepositoryProvider;
  }

  @Override
  public CallIncomingCallEventHandler get() {
    return newInstance(callRepositoryProvider.get());
  }

  /**
   * Static entry point that wraps a provider; nothing is resolved until get is called.
   */
  public static CallIncomingCallEventHandler_Factory create(Provider<CallRepository> callRepositoryProvider) {
    return new CallIncomingCallEventHandler_Factory(callRepositoryProvider);
  }

  /**
   * Direct construction without a provider.
   */
  public static CallIncomingCallEventHandler newInstance(CallRepository arg0) {
    return new CallIncomingCallEventHandler(arg0);
  }
}
