/*
 * Supplies UCallStatisticsRepository to the Dagger object graph. Twelve providers are handed in
 * once through the constructor and kept in final fields, and nothing is fetched from them until
 * get() runs. Each get() then asks every provider for its value, left to right, and feeds the
 * results by position into a new UCallStatisticsRepository. The argument order in get() must
 * therefore match that constructor's parameter list. No dependency here is wrapped lazily, so all
 * twelve are resolved up front whenever a repository is built.
 */
package com.daldevo.usip.sdk.data.datasource.repository;

import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.CallMosStatisticsStorage;
import com.daldevo.usip.sdk.data.datasource.storage.CallStatisticsStorage;
import com.daldevo.usip.sdk.data.datasource.storage.CallStorage;
import com.daldevo.usip.sdk.data.datasource.storage.NetworkChangeCountStorage;
import com.daldevo.usip.sdk.data.datasource.storage.OptimisedCallStatisticsStorage;
import com.daldevo.usip.sdk.domain.datetime.TimeFactory;
import com.daldevo.usip.sdk.domain.statistics.StatisticsListenerSafeHolder;
import com.daldevo.usip.sdk.utils.MethodRunner;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class UCallStatisticsRepository_Factory implements Factory<UCallStatisticsRepository> {
  public final Provider<MethodRunner> methodRunnerProvider;

  public final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  public final Provider<CallStorage> callStorageProvider;

  /**
   * These three statistics storages have distinct types. If two of them are swapped in get(),
   * compilation fails rather than the wrong storage being passed silently.
   */
  public final Provider<OptimisedCallStatisticsStorage> optimisedCallStatisticsStorageProvider;

  public final Provider<CallStatisticsStorage> callStatisticsStorageProvider;

  public final Provider<CallMosStatisticsStorage> callMosStatisticsStorageProvider;

  public final Provider<SipLogger> sipLoggerProvider;

  public final Provider<TimeFactory> timeFactoryProvider;

  /**
   * The NetworkConnectionHandler and MethodRunner types also feed AudioRestarter_Factory. Here
   * they are only forwarded to the repository and never called.
   */
  public final Provider<NetworkConnectionHandler> networkConnectionHandlerProvider;

  public final Provider<AudioConfigStorage> audioConfigStorageProvider;

  public final Provider<NetworkChangeCountStorage> networkChangeCountStorageProvider;

  public final Provider<StatisticsListenerSafeHolder> statisticsListenerSafeHolderProvider;

  /**
   * The parameters are dagger.internal.Provider, which extends javax.inject.Provider, so each
   * argument can be stored directly in its javax-typed field without conversion.
   */
  public UCallStatisticsRepository_Factory(dagger.internal.Provider<MethodRunner> methodRunnerProvider,
      dagger.internal.Provider<CoroutineDispatcher> coroutineDispatcherProvider,
      dagger.internal.Provider<CallStorage> callStorageProvider,
      dagger.internal.Provider<OptimisedCallStatisticsStorage> optimisedCallStatisticsStorageProvider,
      dagger.internal.Provider<CallStatisticsStorage> callStatisticsStorageProvider,
      dagger.internal.Provider<CallMosStatisticsStorage> callMosStatisticsStorageProvider,
      dagger.internal.Provider<SipLogger> sipLoggerProvider,
      dagger.internal.Provider<TimeFactory> timeFactoryProvider,
      dagger.internal.Provider<NetworkConnectionHandler> networkConnectionHandlerProvider,
      dagger.internal.Provider<AudioConfigStorage> audioConfigStorageProvider,
      dagger.internal.Provider<NetworkChangeCountStorage> networkChangeCountStorageProvider,
      dagger.internal.Provider<StatisticsListenerSafeHolder> statisticsListenerSafeHolderProvider) {
    this.methodRunnerProvider = methodRunnerProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.callStorageProvider = callStorageProvider;
    this.optimisedCallStatisticsStorageProvider = optimisedCallStatisticsStorageProvider;
    this.callStatisticsStorageProvider = callStatisticsStorageProvider;
    this.callMosStatisticsStorageProvider = callMosStatisticsStorageProvider;
    this.sipLoggerProvider = sipLoggerProvider;
    this.timeFactoryProvider = timeFactoryProvider;
    this.networkConnectionHandlerProvider = networkConnectionHandlerProvider;
    this.audioConfigStorageProvider = audioConfigStorageProvider;
    this.networkChangeCountStorageProvider = networkChangeCountStorageProvider;
    this.statisticsListenerSafeHolderProvider = statisticsListenerSafeHolderProvider;
  }

  @Override
  public UCallStatisticsRepository get() {
    // Each call yields a new repository and calls get() on all twelve providers. Any provider that
    // builds fresh objects will therefore do so again for every repository produced here.
    return new UCallStatisticsRepository(methodRunnerProvider.get(), coroutineDispatcherProvider.get(), callStorageProvider.get(), optimisedCallStatisticsStorageProvider.get(), callStatisticsStorageProvider.get(), callMosStatisticsStorageProvider.get(), sipLoggerProvider.get(), timeFactoryProvider.get(), networkConnectionHandlerProvider.get(), audioConfigStorageProvider.get(), networkChangeCountStorageProvider.get(), statisticsListenerSafeHolderProvider.get());
  }
}
