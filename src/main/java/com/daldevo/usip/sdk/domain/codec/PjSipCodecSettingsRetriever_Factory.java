/*
 * Builds PjSipCodecSettingsRetriever objects for Dagger from a UEndpoint provider and a
 * UCodecMapper provider. get() asks both providers on each call and hands the results to
 * newInstance, so each get() returns a new retriever. Whether the endpoint and the mapper are
 * shared depends on those providers.
 */
package com.daldevo.usip.sdk.domain.codec;

import com.daldevo.usip.sdk.domain.model.UEndpoint;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PjSipCodecSettingsRetriever_Factory implements Factory<PjSipCodecSettingsRetriever> {
  private final Provider<UEndpoint> uEndpointProvider;
  private final Provider<UCodecMapper> uCodecMapperProvider;

  public PjSipCodecSettingsRetriever_Factory(Provider<UEndpoint> uEndpointProvider, Provider<UCodecMapper> uCodecMapperProvider) {
    this.uEndpointProvider = uEndpointProvider;
    this.uCodecMapperProvider = uCodecMapperProvider;
  }

  @Override
  public PjSipCodecSettingsRetriever get() {
    return newInstance(uEndpointProvider.get(), uCodecMapperProvider.get());
  }

  public static PjSipCodecSettingsRetriever_Factory create(Provider<UEndpoint> uEndpointProvider, Provider<UCodecMapper> uCodecMapperProvider) {
    return new PjSipCodecSettingsRetriever_Factory(uEndpointProvider, uCodecMapperProvider);
  }

  /**
   * Static so a component can build the retriever without holding a factory object.
   */
  public static PjSipCodecSettingsRetriever newInstance(UEndpoint arg0, UCodecMapper arg1) {
    return new PjSipCodecSettingsRetriever(arg0, arg1);
  }
}
