/*
 * Creates UCodecMapper objects for Dagger. Each get() fetches a UCodecsProvider from its provider
 * and passes it to newInstance, which calls the constructor.
 */
package com.daldevo.usip.sdk.domain.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCodecMapper_Factory implements Factory<UCodecMapper> {
  private final Provider<UCodecsProvider> uCodecsProviderProvider;

  public UCodecMapper_Factory(Provider<UCodecsProvider> uCodecsProviderProvider) {
    this.uCodecsProviderProvider = uCodecsProviderProvider;
  }

  @Override
  public UCodecMapper get() {
    return newInstance(uCodecsProviderProvider.get());
  }

  /**
   * create() makes a new factory on every call; the factory holds only the provider reference.
   */
  public static UCodecMapper_Factory create(Provider<UCodecsProvider> uCodecsProviderProvider) {
    return new UCodecMapper_Factory(uCodecsProviderProvider);
  }

  public static UCodecMapper newInstance(UCodecsProvider arg0) {
    return new UCodecMapper(arg0);
  }
}
