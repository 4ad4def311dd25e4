/*
 * Creates DefaultSipEventListenerSafeHolder objects for Dagger from a CoroutineDispatcher provider
 * and a SipLogger provider. Each get() asks both providers again and passes the results, in that
 * order, to newInstance, so every get() yields a new holder.
 */
package com.daldevo.usip.sdk.domain.events;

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
public final class DefaultSipEventListenerSafeHolder_Factory implements Factory<DefaultSipEventListenerSafeHolder> {
  /**
   * The binding behind this provider decides which dispatcher arrives here; the factory does not.
   */
  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public DefaultSipEventListenerSafeHolder_Factory(Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<SipLogger> sipLoggerProvider) {
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public DefaultSipEventListenerSafeHolder get() {
    return newInstance(coroutineDispatcherProvider.get(), sipLoggerProvider.get());
  }

  /**
   * create() only stores the providers; nothing is built until get() or newInstance runs.
   */
  public static DefaultSipEventListenerSafeHolder_Factory create(Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<SipLogger> sipLoggerProvider) {
    return new DefaultSipEventListenerSafeHolder_Factory(coroutineDispatcherProvider, sipLoggerProvider);
  }

  public static DefaultSipEventListenerSafeHolder newInstance(CoroutineDispatcher arg0, SipLogger arg1) {
    return new DefaultSipEventListenerSafeHolder(arg0, arg1);
  }
}
