/*
 * Builds UAccountStorage for Dagger with no dependencies. get() constructs a new storage on every
 * call, and create() returns the single factory kept in InstanceHolder.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UAccountStorage_Factory implements Factory<UAccountStorage> {

  @Override
  public UAccountStorage get() {
    return newInstance();
  }

  public static UAccountStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UAccountStorage newInstance() {
    return new UAccountStorage();
  }

  static final class InstanceHolder {
    static final UAccountStorage_Factory INSTANCE = new UAccountStorage_Factory();
  }
}
