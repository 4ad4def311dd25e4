/*
 * Dagger factory for DefaultStatisticsListenerSafeHolder. It holds providers for a coroutine
 * dispatcher and a logger, and get() reads both, dispatcher first, then builds a new holder
 * through newInstance. Because nothing is cached, every get() returns a different holder object.
 */
package com.daldevo.usip.sdk.domain.statistics;

import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultStatisticsListenerSafeHolder_Factory implements Factory<DefaultStatisticsListenerSafeHolder> {
  /**
   * Whichever dispatcher this provider returns goes to the holder's constructor unchanged.
   */
  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public DefaultStatisticsListenerSafeHolder_Factory(Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<SipLogger> sipLoggerProvider) {
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public DefaultStatisticsListenerSafeHolder get() {
    return newInstance(coroutineDispatcherProvider.get(), sipLoggerProvider.get());
  }

  public static DefaultStatisticsListenerSafeHolder_Factory create(Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<SipLogger> sipLoggerProvider) {
    return new DefaultStatisticsListenerSafeHolder_Factory(coroutineDispatcherProvider, sipLoggerProvider);
  }

  /**
   * Builds a holder directly from a dispatcher and a logger, without providers.
   */
  public static DefaultStatisticsListenerSafeHolder newInstance(CoroutineDispatcher arg0, SipLogger arg1) {
    return new DefaultStatisticsListenerSafeHolder(arg0, arg1);
  }
}
