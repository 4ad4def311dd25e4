/*
 * Dagger factory for UNetworkChangeCountStorage: newInstance calls the no-argument constructor and
 * get uses it, so every get gives a separate object.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UNetworkChangeCountStorage_Factory implements Factory<UNetworkChangeCountStorage> {

  @Override
  public UNetworkChangeCountStorage get() {
    return newInstance();
  }

  public static UNetworkChangeCountStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UNetworkChangeCountStorage newInstance() {
    return new UNetworkChangeCountStorage();
  }

  /**
   * Loaded only when create first reads INSTANCE, so the factory object is made once and then
   * shared.
   */
  static final class InstanceHolder {
    static final UNetworkChangeCountStorage_Factory INSTANCE = new UNetworkChangeCountStorage_Factory();
  }
}
