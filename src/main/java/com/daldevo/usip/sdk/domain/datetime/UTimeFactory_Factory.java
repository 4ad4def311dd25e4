/*
 * Supplies UTimeFactory to Dagger. With no inputs, create() always returns the single factory in
 * InstanceHolder, and each get() builds a new UTimeFactory.
 */
package com.daldevo.usip.sdk.domain.datetime;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UTimeFactory_Factory implements Factory<UTimeFactory> {

  @Override
  public UTimeFactory get() {
    return newInstance();
  }

  public static UTimeFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UTimeFactory newInstance() {
    return new UTimeFactory();
  }

  static final class InstanceHolder {
    static final UTimeFactory_Factory INSTANCE = new UTimeFactory_Factory();
  }
}
