/*
 * Builds USipSdk objects for a Dagger graph and keeps one Provider per USipSdk constructor
 * dependency, twenty-six in all. create and the constructor only store the providers, so no
 * dependency is resolved until get() runs. Each get() asks every provider for an instance and
 * hands the twenty-six results, in order, to newInstance, which calls the USipSdk constructor. The
 * factory caches nothing and builds a new USipSdk on every get(). Whether dependencies are shared
 * between those objects therefore depends on the providers.
 */
package com.daldevo.usip.sdk;

import com.daldevo.usip.sdk.data.datasource.repository.CallActionsRepository;
import com.daldevo.usip.sdk.data.datasource.repository.CallConferenceRepository;
import com.daldevo.usip.sdk.data.datasource.repository.CallHeadersRepository;
import com.daldevo.usip.sdk.data.datasource.repository.CallRepository;
import com.daldevo.usip.sdk.data.datasource.repository.CallStatisticsRepository;
import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.CallStatisticsConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.CodecStorage;
import com.daldevo.usip.sdk.data.datasource.storage.OpusConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage;
import com.daldevo.usip.sdk.domain.audio.AudioRestarter;
import com.daldevo.usip.sdk.domain.events.MutableSipEventListenerSafeHolder;
import com.daldevo.usip.sdk.domain.manager.AccountManager;
import com.daldevo.usip.sdk.domain.manager.EndpointManager;
import com.daldevo.usip.sdk.domain.manager.RequestsManager;
import com.daldevo.usip.sdk.domain.manager.TransportManager;
import com.daldevo.usip.sdk.domain.module.SipModule;
import com.daldevo.usip.sdk.domain.statistics.MutableStatisticsListenerSafeHolder;
import com.daldevo.usip.sdk.lifecycle.USipLifeCycle;
import com.daldevo.usip.sdk.utils.MethodRunner;
import com.daldevo.usip.sdk.utils.log.Logger;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import com.daldevo.usip.sdk.utils.log.ULogLevel;
import com.daldevo.usip.sdk.utils.network.IpChangeHandler;
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The metadata annotations carry no values, so this binding records no scope and no qualifiers.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class USipSdk_Factory implements Factory<USipSdk> {
  /**
   * The fields follow the constructor's parameter order. get() passes them positionally, so the
   * manager providers become arg0 to arg3: endpoint, transport, account and requests.
   */
  private final Provider<EndpointManager> endpointManagerProvider;
  private final Provider<TransportManager> transportManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<RequestsManager> requestsManagerProvider;
  /**
   * The five repository providers supply arg4 to arg8, in the order calls, conference, actions,
   * headers and statistics.
   */
  private final Provider<CallRepository> callRepositoryProvider;
  private final Provider<CallConferenceRepository> callConferenceRepositoryProvider;
  private final Provider<CallActionsRepository> callActionsRepositoryProvider;
  private final Provider<CallHeadersRepository> callHeadersRepositoryProvider;
  private final Provider<CallStatisticsRepository> callStatisticsRepositoryProvider;
  /**
   * The storage providers supply arg9 to arg12, for codecs, Opus settings, statistics config and
   * audio config.
   */
  private final Provider<CodecStorage> codecStorageProvider;
  private final Provider<OpusConfigStorage> opusConfigStorageProvider;
  private final Provider<CallStatisticsConfigStorage> callStatisticsConfigStorageProvider;
  private final Provider<AudioConfigStorage> audioConfigStorageProvider;
  /**
   * The two listener holders become arg13 for SIP events and arg14 for statistics. Their types
   * differ, so the compiler catches a swap.
   */
  private final Provider<MutableSipEventListenerSafeHolder> mutableSipEventListenerSafeHolderProvider;
  private final Provider<MutableStatisticsListenerSafeHolder> mutableStatisticsListenerSafeHolderProvider;
  /**
   * The network connection handler, audio restarter and both IP change handlers supply arg15 to
   * arg18.
   */
  private final Provider<NetworkConnectionHandler> networkConnectionHandlerProvider;
  private final Provider<AudioRestarter> audioRestarterProvider;
  private final Provider<IpChangeHandler> ipChangeHandlerProvider;
  /**
   * This field and ipChangeHandlerProvider have the same type, so only their position tells them
   * apart. Swapping them in get() or in the constructor still compiles, but it hands each handler
   * to the other's USipSdk parameter.
   */
  private final Provider<IpChangeHandler> ipChangeHandler2Provider;
  private final Provider<SipConfigStorage> sipConfigStorageProvider;
  private final Provider<MethodRunner> methodRunnerProvider;
  /**
   * SipLogger, ULogLevel and Logger become arg21 to arg23. The log level reaches USipSdk as a
   * value, taken from its provider during get().
   */
  private final Provider<SipLogger> sipLoggerProvider;
  private final Provider<ULogLevel> uLogLevelProvider;
  private final Provider<Logger> loggerProvider;
  /**
   * SipModule and USipLifeCycle close the list as arg24 and arg25.
   */
  private final Provider<SipModule> sipModuleProvider;
  private final Provider<USipLifeCycle> uSipLifeCycleProvider;

  /**
   * Only assigns fields and calls no provider. A provider that would fail therefore fails later,
   * inside get(), not while the factory is built.
   */
  public USipSdk_Factory(Provider<EndpointManager> endpointManagerProvider, Provider<TransportManager> transportManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<RequestsManager> requestsManagerProvider, Provider<CallRepository> callRepositoryProvider, Provider<CallConferenceRepository> callConferenceRepositoryProvider, Provider<CallActionsRepository> callActionsRepositoryProvider, Provider<CallHeadersRepository> callHeadersRepositoryProvider, Provider<CallStatisticsRepository> callStatisticsRepositoryProvider, Provider<CodecStorage> codecStorageProvider, Provider<OpusConfigStorage> opusConfigStorageProvider, Provider<CallStatisticsConfigStorage> callStatisticsConfigStorageProvider, Provider<AudioConfigStorage> audioConfigStorageProvider, Provider<MutableSipEventListenerSafeHolder> mutableSipEventListenerSafeHolderProvider, Provider<MutableStatisticsListenerSafeHolder> mutableStatisticsListenerSafeHolderProvider, Provider<NetworkConnectionHandler> networkConnectionHandlerProvider, Provider<AudioRestarter> audioRestarterProvider, Provider<IpChangeHandler> ipChangeHandlerProvider, Provider<IpChangeHandler> ipChangeHandler2Provider, Provider<SipConfigStorage> sipConfigStorageProvider, Provider<MethodRunner> methodRunnerProvider, Provider<SipLogger> sipLoggerProvider, Provider<ULogLevel> uLogLevelProvider, Provider<Logger> loggerProvider, Provider<SipModule> sipModuleProvider, Provider<USipLifeCycle> uSipLifeCycleProvider) {
    this.endpointManagerProvider = endpointManagerProvider;
    this.transportManagerProvider = transportManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.requestsManagerProvider = requestsManagerProvider;
    this.callRepositoryProvider = callRepositoryProvider;
    this.callConferenceRepositoryProvider = callConferenceRepositoryProvider;
    this.callActionsRepositoryProvider = callActionsRepositoryProvider;
    this.callHeadersRepositoryProvider = callHeadersRepositoryProvider;
    this.callStatisticsRepositoryProvider = callStatisticsRepositoryProvider;
    this.codecStorageProvider = codecStorageProvider;
    this.opusConfigStorageProvider = opusConfigStorageProvider;
    this.callStatisticsConfigStorageProvider = callStatisticsConfigStorageProvider;
    this.audioConfigStorageProvider = audioConfigStorageProvider;
    this.mutableSipEventListenerSafeHolderProvider = mutableSipEventListenerSafeHolderProvider;
    this.mutableStatisticsListenerSafeHolderProvider = mutableStatisticsListenerSafeHolderProvider;
    this.networkConnectionHandlerProvider = networkConnectionHandlerProvider;
    this.audioRestarterProvider = audioRestarterProvider;
    this.ipChangeHandlerProvider = ipChangeHandlerProvider;
    this.ipChangeHandler2Provider = ipChangeHandler2Provider;
    this.sipConfigStorageProvider = sipConfigStorageProvider;
    this.methodRunnerProvider = methodRunnerProvider;
    this.sipLoggerProvider = sipLoggerProvider;
    this.uLogLevelProvider = uLogLevelProvider;
    this.loggerProvider = loggerProvider;
    this.sipModuleProvider = sipModuleProvider;
    this.uSipLifeCycleProvider = uSipLifeCycleProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are called once each in field
   * order. If one throws, the providers after it are not called and no USipSdk is created.
   */
  @Override
  public USipSdk get() {
    return newInstance(endpointManagerProvider.get(), transportManagerProvider.get(), accountManagerProvider.get(), requestsManagerProvider.get(), callRepositoryProvider.get(), callConferenceRepositoryProvider.get(), callActionsRepositoryProvider.get(), callHeadersRepositoryProvider.get(), callStatisticsRepositoryProvider.get(), codecStorageProvider.get(), opusConfigStorageProvider.get(), callStatisticsConfigStorageProvider.get(), audioConfigStorageProvider.get(), mutableSipEventListenerSafeHolderProvider.get(), mutableStatisticsListenerSafeHolderProvider.get(), networkConnectionHandlerProvider.get(), audioRestarterProvider.get(), ipChangeHandlerProvider.get(), ipChangeHandler2Provider.get(), sipConfigStorageProvider.get(), methodRunnerProvider.get(), sipLoggerProvider.get(), uLogLevelProvider.get(), loggerProvider.get(), sipModuleProvider.get(), uSipLifeCycleProvider.get());
  }

  /**
   * A static alternative to the constructor with the same parameter list and no added logic.
   */
  public static USipSdk_Factory create(Provider<EndpointManager> endpointManagerProvider, Provider<TransportManager> transportManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<RequestsManager> requestsManagerProvider, Provider<CallRepository> callRepositoryProvider, Provider<CallConferenceRepository> callConferenceRepositoryProvider, Provider<CallActionsRepository> callActionsRepositoryProvider, Provider<CallHeadersRepository> callHeadersRepositoryProvider, Provider<CallStatisticsRepository> callStatisticsRepositoryProvider, Provider<CodecStorage> codecStorageProvider, Provider<OpusConfigStorage> opusConfigStorageProvider, Provider<CallStatisticsConfigStorage> callStatisticsConfigStorageProvider, Provider<AudioConfigStorage> audioConfigStorageProvider, Provider<MutableSipEventListenerSafeHolder> mutableSipEventListenerSafeHolderProvider, Provider<MutableStatisticsListenerSafeHolder> mutableStatisticsListenerSafeHolderProvider, Provider<NetworkConnectionHandler> networkConnectionHandlerProvider, Provider<AudioRestarter> audioRestarterProvider, Provider<IpChangeHandler> ipChangeHandlerProvider, Provider<IpChangeHandler> ipChangeHandler2Provider, Provider<SipConfigStorage> sipConfigStorageProvider, Provider<MethodRunner> methodRunnerProvider, Provider<SipLogger> sipLoggerProvider, Provider<ULogLevel> uLogLevelProvider, Provider<Logger> loggerProvider, Provider<SipModule> sipModuleProvider, Provider<USipLifeCycle> uSipLifeCycleProvider) {
    return new USipSdk_Factory(endpointManagerProvider, transportManagerProvider, accountManagerProvider, requestsManagerProvider, callRepositoryProvider, callConferenceRepositoryProvider, callActionsRepositoryProvider, callHeadersRepositoryProvider, callStatisticsRepositoryProvider, codecStorageProvider, opusConfigStorageProvider, callStatisticsConfigStorageProvider, audioConfigStorageProvider, mutableSipEventListenerSafeHolderProvider, mutableStatisticsListenerSafeHolderProvider, networkConnectionHandlerProvider, audioRestarterProvider, ipChangeHandlerProvider, ipChangeHandler2Provider, sipConfigStorageProvider, methodRunnerProvider, sipLoggerProvider, uLogLevelProvider, loggerProvider, sipModuleProvider, uSipLifeCycleProvider);
  }

  /**
   * Takes dependencies that are already resolved rather than providers. A caller that already
   * holds the instances can build USipSdk without wrapping them; arg0 to arg25 follow the field
   * order.
   */
  public static USipSdk newInstance(EndpointManager arg0, TransportManager arg1, AccountManager arg2, RequestsManager arg3, CallRepository arg4, CallConferenceRepository arg5, CallActionsRepository arg6, CallHeadersRepository arg7, CallStatisticsRepository arg8, CodecStorage arg9, OpusConfigStorage arg10, CallStatisticsConfigStorage arg11, AudioConfigStorage arg12, MutableSipEventListenerSafeHolder arg13, MutableStatisticsListenerSafeHolder arg14, NetworkConnectionHandler arg15, AudioRestarter arg16, IpChangeHandler arg17, IpChangeHandler arg18, SipConfigStorage arg19, MethodRunner arg20, SipLogger arg21, ULogLevel arg22, Logger arg23, SipModule arg24, USipLifeCycle arg25) {
    // Every call returns a new USipSdk; nothing here reuses an earlier instance.
    return new USipSdk(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17, arg18, arg19, arg20, arg21, arg22, arg23, arg24, arg25);
  }
}
