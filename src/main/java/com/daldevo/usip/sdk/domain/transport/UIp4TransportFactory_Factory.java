/*
 * Dagger factory that builds UIp4TransportFactory from a provided TransportConfigFactory. get()
 * reads the provider once per call and constructs a new factory through newInstance, so no
 * instance is reused.
 */
package com.daldevo.usip.sdk.domain.transport;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UIp4TransportFactory_Factory implements Factory<TransportFactory> {
  private final Provider<TransportConfigFactory> transportConfigFactoryProvider;

  public UIp4TransportFactory_Factory(Provider<TransportConfigFactory> transportConfigFactoryProvider) {
    this.transportConfigFactoryProvider = transportConfigFactoryProvider;
  }

  @Override
  public UIp4TransportFactory get() {
    return newInstance(transportConfigFactoryProvider.get());
  }

  public static UIp4TransportFactory_Factory create(Provider<TransportConfigFactory> transportConfigFactoryProvider) {
    return new UIp4TransportFactory_Factory(transportConfigFactoryProvider);
  }

  public static UIp4TransportFactory newInstance(TransportConfigFactory arg0) {
    return new UIp4TransportFactory(arg0);
  }
}
