/*
 * Dagger factory for USipMethodRunner: it keeps providers for the error mapper, logger and
 * dispatcher, and each get call asks all three for a value and passes them to a new runner.
 */
package com.daldevo.usip.sdk.utils;

import com.daldevo.usip.sdk.utils.errors.UErrorMapper;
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
public final class USipMethodRunner_Factory implements Factory<USipMethodRunner> {
  private final Provider<UErrorMapper> uErrorMapperProvider;
  private final Provider<SipLogger> sipLoggerProvider;
  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  public USipMethodRunner_Factory(Provider<UErrorMapper> uErrorMapperProvider, Provider<SipLogger> sipLoggerProvider, Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    this.uErrorMapperProvider = uErrorMapperProvider;
    this.sipLoggerProvider = sipLoggerProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
  }

  @Override
  public USipMethodRunner get() {
    // Arguments go in constructor order: mapper, logger, dispatcher. Whether the providers hand
    // back shared instances is up to their bindings.
    return newInstance(uErrorMapperProvider.get(), sipLoggerProvider.get(), coroutineDispatcherProvider.get());
  }

  public static USipMethodRunner_Factory create(Provider<UErrorMapper> uErrorMapperProvider, Provider<SipLogger> sipLoggerProvider, Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    return new USipMethodRunner_Factory(uErrorMapperProvider, sipLoggerProvider, coroutineDispatcherProvider);
  }

  /**
   * Builds a runner straight from given values without any providers; create gives a factory that
   * uses providers instead.
   */
  public static USipMethodRunner newInstance(UErrorMapper arg0, SipLogger arg1, CoroutineDispatcher arg2) {
    return new USipMethodRunner(arg0, arg1, arg2);
  }
}
