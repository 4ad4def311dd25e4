/*
 * Dagger factory for CallTransferEventHandler. get reads the call repository, listener holder and
 * logger providers and passes them to newInstance, which invokes the constructor, so each get
 * returns a new handler.
 */
package com.daldevo.usip.sdk.domain.events.call;

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository;
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallTransferEventHandler_Factory implements Factory<CallTransferEventHandler> {
  private final Provider<CallRepository> callRepositoryProvider;
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  /**
   * Only stores the providers; resolution is deferred to get.
   */
  public CallTransferEventHandler_Factory(Provider<CallRepository> callRepositoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    this.callRepositoryProvider = callRepositoryProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public CallTransferEventHandler get() {
    // Providers are read in constructor order on every call.
    return newInstance(callRepositoryProvider.get(), sipEventListenerSafeHolderProvider.get(), sipLoggerProvider.get());
  }

  /**
   * Static wrapper that builds the factory from providers.
   */
  public static CallTransferEventHandler_Factory create(Provider<CallRepository> callRepositoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    return new CallTransferEventHandler_Factory(callRepositoryProvider, sipEventListenerSafeHolderProvider, sipLoggerProvider);
  }

  /**
   * Constructs the handler from ready dependencies. The three parameters have distinct types, so a
   * swap does not compile.
   */
  public static CallTransferEventHandler newInstance(CallRepository arg0, SipEventListenerSafeHolder arg1, SipLogger arg2) {
    return new CallTransferEventHandler(arg0, arg1, arg2);
  }
}
