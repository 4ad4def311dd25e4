/*
 * Builds UActiveCallsStorage for Dagger without dependencies. Each get() constructs a new storage,
 * while create() always returns the single factory in InstanceHolder.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UActiveCallsStorage_Factory implements Factory<UActiveCallsStorage> {

  @Override
  public UActiveCallsStorage get() {
    return newInstance();
  }

  public static UActiveCallsStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UActiveCallsStorage newInstance() {
    return new UActiveCallsStorage();
  }

  static final class InstanceHolder {
    /**
     * Created lazily, the first time create() touches InstanceHolder.
     */
    static final UActiveCallsStorage_Factory INSTANCE = new UActiveCallsStorage_Factory();
  }
}
