/*
 * Dagger factory for UEndpointManager. get reads seven providers and passes them to newInstance,
 * which calls the constructor: the endpoint, the transport factory, the transport storage, the
 * audio and SIP config storages, the log writer factory and the logger. No instance is kept here,
 * so each get creates a new manager from the values the providers return at that moment.
 */
package com.daldevo.usip.sdk.domain.manager;

import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage;
import com.daldevo.usip.sdk.domain.model.UEndpoint;
import com.daldevo.usip.sdk.domain.transport.TransportFactory;
import com.daldevo.usip.sdk.utils.log.LogWriterFactory;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UEndpointManager_Factory implements Factory<UEndpointManager> {
  private final Provider<UEndpoint> uEndpointProvider;
  private final Provider<TransportFactory> transportFactoryProvider;
  private final Provider<TransportStorage> transportStorageProvider;
  private final Provider<AudioConfigStorage> audioConfigStorageProvider;
  private final Provider<SipConfigStorage> sipConfigStorageProvider;
  private final Provider<LogWriterFactory> logWriterFactoryProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  /**
   * Stores the seven providers; none is read until get, so building the factory does not touch the
   * dependencies.
   */
  public UEndpointManager_Factory(Provider<UEndpoint> uEndpointProvider, Provider<TransportFactory> transportFactoryProvider, Provider<TransportStorage> transportStorageProvider, Provider<AudioConfigStorage> audioConfigStorageProvider, Provider<SipConfigStorage> sipConfigStorageProvider, Provider<LogWriterFactory> logWriterFactoryProvider, Provider<SipLogger> sipLoggerProvider) {
    this.uEndpointProvider = uEndpointProvider;
    this.transportFactoryProvider = transportFactoryProvider;
    this.transportStorageProvider = transportStorageProvider;
    this.audioConfigStorageProvider = audioConfigStorageProvider;
    this.sipConfigStorageProvider = sipConfigStorageProvider;
    this.logWriterFactoryProvider = logWriterFactoryProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UEndpointManager get() {
    // Every provider is asked again on each call, in constructor order.
    return newInstance(uEndpointProvider.get(), transportFactoryProvider.get(), transportStorageProvider.get(), audioConfigStorageProvider.get(), sipConfigStorageProvider.get(), logWriterFactoryProvider.get(), sipLoggerProvider.get());
  }

  /**
   * Static wrapper used to build the factory from its providers.
   */
  public static UEndpointManager_Factory create(Provider<UEndpoint> uEndpointProvider, Provider<TransportFactory> transportFactoryProvider, Provider<TransportStorage> transportStorageProvider, Provider<AudioConfigStorage> audioConfigStorageProvider, Provider<SipConfigStorage> sipConfigStorageProvider, Provider<LogWriterFactory> logWriterFactoryProvider, Provider<SipLogger> sipLoggerProvider) {
    return new UEndpointManager_Factory(uEndpointProvider, transportFactoryProvider, transportStorageProvider, audioConfigStorageProvider, sipConfigStorageProvider, logWriterFactoryProvider, sipLoggerProvider);
  }

  /**
   * Builds the manager directly from ready dependencies. All seven parameter types differ, so
   * misordered arguments fail to compile.
   */
  public static UEndpointManager newInstance(UEndpoint arg0, TransportFactory arg1, TransportStorage arg2, AudioConfigStorage arg3, SipConfigStorage arg4, LogWriterFactory arg5, SipLogger arg6) {
    return new UEndpointManager(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
  }
}
