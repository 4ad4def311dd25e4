/*
 * Dagger factory for ULogWriterFactory. It needs no providers, so one shared INSTANCE serves every
 * create call, while each get call constructs a fresh ULogWriterFactory.
 */
package com.daldevo.usip.sdk.utils.log;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ULogWriterFactory_Factory implements Factory<ULogWriterFactory> {

  @Override
  public ULogWriterFactory get() {
    return newInstance();
  }

  public static ULogWriterFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ULogWriterFactory newInstance() {
    return new ULogWriterFactory();
  }

  static final class InstanceHolder {
    static final ULogWriterFactory_Factory INSTANCE = new ULogWriterFactory_Factory();
  }
}
