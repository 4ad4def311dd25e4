/*
 * Dagger factory that makes a USipUriValidator around the UEndpoint its provider gives.
 */
package com.daldevo.usip.sdk.utils.network;

import com.daldevo.usip.sdk.domain.model.UEndpoint;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class USipUriValidator_Factory implements Factory<USipUriValidator> {
  private final Provider<UEndpoint> uEndpointProvider;

  public USipUriValidator_Factory(Provider<UEndpoint> uEndpointProvider) {
    this.uEndpointProvider = uEndpointProvider;
  }

  @Override
  public USipUriValidator get() {
    // The endpoint is fetched on each get, so each validator checks URIs with whatever endpoint
    // the provider returned at that moment.
    return newInstance(uEndpointProvider.get());
  }

  public static USipUriValidator_Factory create(Provider<UEndpoint> uEndpointProvider) {
    return new USipUriValidator_Factory(uEndpointProvider);
  }

  /**
   * Takes the endpoint directly, for callers that already hold one.
   */
  public static USipUriValidator newInstance(UEndpoint arg0) {
    return new USipUriValidator(arg0);
  }
}
