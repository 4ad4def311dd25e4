/*
 * Dagger factory that builds UTransportManager from an endpoint, a transport config factory and
 * the transport and audio config storages. get() reads each of the four providers once, in
 * constructor order, and hands the values to newInstance, which invokes the constructor. No
 * instance is kept, so each get() returns a new manager.
 */
package com.daldevo.usip.sdk.domain.manager;

import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage;
import com.daldevo.usip.sdk.domain.model.UEndpoint;
import com.daldevo.usip.sdk.domain.transport.TransportConfigFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UTransportManager_Factory implements Factory<UTransportManager> {
  /**
   * Supplies the endpoint the manager works on; whether successive get() calls share one endpoint
   * is up to this provider.
   */
  private final Provider<UEndpoint> uEndpointProvider;
  private final Provider<TransportConfigFactory> transportConfigFactoryProvider;
  private final Provider<TransportStorage> transportStorageProvider;
  private final Provider<AudioConfigStorage> audioConfigStorageProvider;

  public UTransportManager_Factory(Provider<UEndpoint> uEndpointProvider, Provider<TransportConfigFactory> transportConfigFactoryProvider, Provider<TransportStorage> transportStorageProvider, Provider<AudioConfigStorage> audioConfigStorageProvider) {
    this.uEndpointProvider = uEndpointProvider;
    this.transportConfigFactoryProvider = transportConfigFactoryProvider;
    this.transportStorageProvider = transportStorageProvider;
    this.audioConfigStorageProvider = audioConfigStorageProvider;
  }

  @Override
  public UTransportManager get() {
    // Provider calls run left to right, so a provider that throws stops the later ones from being
    // queried.
    return newInstance(uEndpointProvider.get(), transportConfigFactoryProvider.get(), transportStorageProvider.get(), audioConfigStorageProvider.get());
  }

  public static UTransportManager_Factory create(Provider<UEndpoint> uEndpointProvider, Provider<TransportConfigFactory> transportConfigFactoryProvider, Provider<TransportStorage> transportStorageProvider, Provider<AudioConfigStorage> audioConfigStorageProvider) {
    return new UTransportManager_Factory(uEndpointProvider, transportConfigFactoryProvider, transportStorageProvider, audioConfigStorageProvider);
  }

  /**
   * Lets code that already holds the four values build a manager without wrapping them in
   * providers.
   */
  public static UTransportManager newInstance(UEndpoint arg0, TransportConfigFactory arg1, TransportStorage arg2, AudioConfigStorage arg3) {
    return new UTransportManager(arg0, arg1, arg2, arg3);
  }
}
