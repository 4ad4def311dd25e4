/*
 * Creates UDtmfToneEventFactory objects for Dagger. get() fetches a converter from its provider on
 * each call and passes it to newInstance, so each get() returns a new tone factory. Whether those
 * factories share one converter depends on how that provider is scoped.
 */
package com.daldevo.usip.sdk.domain.dtmf;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UDtmfToneEventFactory_Factory implements Factory<UDtmfToneEventFactory> {
  private final Provider<UDtmfCodeToEventConverter> uDtmfCodeToEventConverterProvider;

  public UDtmfToneEventFactory_Factory(Provider<UDtmfCodeToEventConverter> uDtmfCodeToEventConverterProvider) {
    this.uDtmfCodeToEventConverterProvider = uDtmfCodeToEventConverterProvider;
  }

  @Override
  public UDtmfToneEventFactory get() {
    return newInstance(uDtmfCodeToEventConverterProvider.get());
  }

  public static UDtmfToneEventFactory_Factory create(Provider<UDtmfCodeToEventConverter> uDtmfCodeToEventConverterProvider) {
    return new UDtmfToneEventFactory_Factory(uDtmfCodeToEventConverterProvider);
  }

  /**
   * Static path that skips the provider and takes a converter the caller already holds.
   */
  public static UDtmfToneEventFactory newInstance(UDtmfCodeToEventConverter arg0) {
    return new UDtmfToneEventFactory(arg0);
  }
}
