/*
 * Creates AudioRestarter objects for Dagger. On every get() call it pulls one value from each of
 * six providers and passes them, in constructor order, to a new AudioRestarter.
 */
package com.daldevo.usip.sdk.domain.audio;

import com.daldevo.usip.sdk.data.datasource.repository.CallRepository;
import com.daldevo.usip.sdk.domain.manager.EndpointManager;
import com.daldevo.usip.sdk.utils.MethodRunner;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class AudioRestarter_Factory implements Factory<AudioRestarter> {
  public final Provider<MethodRunner> methodRunnerProvider;

  public final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  public final Provider<CallRepository> callRepositoryProvider;

  public final Provider<EndpointManager> endpointManagerProvider;

  public final Provider<NetworkConnectionHandler> networkConnectionHandlerProvider;

  public final Provider<SipLogger> sipLoggerProvider;

  /**
   * The network handler arrives as an InstanceFactory, which wraps one existing object. Every
   * AudioRestarter built here therefore gets that same NetworkConnectionHandler. The other five
   * providers may hand out new or shared objects, as their bindings decide.
   */
  public AudioRestarter_Factory(dagger.internal.Provider<MethodRunner> methodRunnerProvider,
      dagger.internal.Provider<CoroutineDispatcher> coroutineDispatcherProvider,
      dagger.internal.Provider<CallRepository> callRepositoryProvider,
      dagger.internal.Provider<EndpointManager> endpointManagerProvider,
      InstanceFactory<NetworkConnectionHandler> networkConnectionHandlerProvider,
      dagger.internal.Provider<SipLogger> sipLoggerProvider) {
    this.methodRunnerProvider = methodRunnerProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.callRepositoryProvider = callRepositoryProvider;
    this.endpointManagerProvider = endpointManagerProvider;
    this.networkConnectionHandlerProvider = networkConnectionHandlerProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public AudioRestarter get() {
    // Nothing is wrapped lazily, so all six dependencies, including the call repository and the
    // endpoint manager, are resolved before the AudioRestarter constructor runs.
    return new AudioRestarter(methodRunnerProvider.get(), coroutineDispatcherProvider.get(), callRepositoryProvider.get(), endpointManagerProvider.get(), networkConnectionHandlerProvider.get(), sipLoggerProvider.get());
  }
}
