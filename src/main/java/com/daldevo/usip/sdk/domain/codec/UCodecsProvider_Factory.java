/*
 * Supplies UCodecsProvider to Dagger. It needs no inputs, so create() always returns the one
 * factory held in InstanceHolder, while each get() builds a new provider.
 */
package com.daldevo.usip.sdk.domain.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCodecsProvider_Factory implements Factory<UCodecsProvider> {

  @Override
  public UCodecsProvider get() {
    return newInstance();
  }

  public static UCodecsProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UCodecsProvider newInstance() {
    return new UCodecsProvider();
  }

  static final class InstanceHolder {
    static final UCodecsProvider_Factory INSTANCE = new UCodecsProvider_Factory();
  }
}
