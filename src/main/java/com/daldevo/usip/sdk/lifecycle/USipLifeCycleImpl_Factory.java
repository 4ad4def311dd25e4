/*
 * Dagger factory for USipLifeCycleImpl, built from a USipLogger and an EndpointManager. get()
 * fetches the logger first and the endpoint manager second, then newInstance calls the constructor
 * with them. No instance is kept, so each get() yields a new lifecycle object.
 */
package com.daldevo.usip.sdk.lifecycle;

import com.daldevo.usip.sdk.domain.manager.EndpointManager;
import com.daldevo.usip.sdk.utils.log.USipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class USipLifeCycleImpl_Factory implements Factory<USipLifeCycleImpl> {
  /**
   * Typed as USipLogger, which the constructor receives as is.
   */
  private final Provider<USipLogger> uSipLoggerProvider;
  private final Provider<EndpointManager> endpointManagerProvider;

  public USipLifeCycleImpl_Factory(Provider<USipLogger> uSipLoggerProvider, Provider<EndpointManager> endpointManagerProvider) {
    this.uSipLoggerProvider = uSipLoggerProvider;
    this.endpointManagerProvider = endpointManagerProvider;
  }

  @Override
  public USipLifeCycleImpl get() {
    return newInstance(uSipLoggerProvider.get(), endpointManagerProvider.get());
  }

  public static USipLifeCycleImpl_Factory create(Provider<USipLogger> uSipLoggerProvider, Provider<EndpointManager> endpointManagerProvider) {
    return new USipLifeCycleImpl_Factory(uSipLoggerProvider, endpointManagerProvider);
  }

  /**
   * Builds the lifecycle object from ready values without going through providers.
   */
  public static USipLifeCycleImpl newInstance(USipLogger arg0, EndpointManager arg1) {
    return new USipLifeCycleImpl(arg0, arg1);
  }
}
