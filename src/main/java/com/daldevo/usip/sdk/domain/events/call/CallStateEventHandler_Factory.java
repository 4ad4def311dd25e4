/*
 * Dagger factory for CallStateEventHandler. get reads the dispatcher, method runner, call
 * repository, listener holder and logger providers and passes them to newInstance in constructor
 * order. The factory keeps no instance, so each get yields a handler with empty announced and
 * connected sets, and a second handler does not share that duplicate tracking with the first.
 */
package com.daldevo.usip.sdk.domain.events.call;

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository;
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import com.daldevo.usip.sdk.utils.MethodRunner;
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
public final class CallStateEventHandler_Factory implements Factory<CallStateEventHandler> {
  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;
  private final Provider<MethodRunner> methodRunnerProvider;
  private final Provider<CallRepository> callRepositoryProvider;
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  /**
   * Stores the five providers; none is read before get.
   */
  public CallStateEventHandler_Factory(Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<MethodRunner> methodRunnerProvider, Provider<CallRepository> callRepositoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.methodRunnerProvider = methodRunnerProvider;
    this.callRepositoryProvider = callRepositoryProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public CallStateEventHandler get() {
    // Each provider is asked again on every call, in the listed order.
    return newInstance(coroutineDispatcherProvider.get(), methodRunnerProvider.get(), callRepositoryProvider.get(), sipEventListenerSafeHolderProvider.get(), sipLoggerProvider.get());
  }

  /**
   * Static entry that wraps the providers for the component.
   */
  public static CallStateEventHandler_Factory create(Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<MethodRunner> methodRunnerProvider, Provider<CallRepository> callRepositoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    return new CallStateEventHandler_Factory(coroutineDispatcherProvider, methodRunnerProvider, callRepositoryProvider, sipEventListenerSafeHolderProvider, sipLoggerProvider);
  }

  /**
   * Builds the handler directly. The argument types differ, so a misordered call fails to compile
   * rather than wiring the wrong dependency.
   */
  public static CallStateEventHandler newInstance(CoroutineDispatcher arg0, MethodRunner arg1, CallRepository arg2, SipEventListenerSafeHolder arg3, SipLogger arg4) {
    return new CallStateEventHandler(arg0, arg1, arg2, arg3, arg4);
  }
}
