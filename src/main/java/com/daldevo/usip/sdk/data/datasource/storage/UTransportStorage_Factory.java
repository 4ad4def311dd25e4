/*
 * Dagger factory for UTransportStorage: get calls newInstance, which runs the no-argument
 * constructor, and create hands out the one factory kept in InstanceHolder.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UTransportStorage_Factory implements Factory<UTransportStorage> {

  @Override
  public UTransportStorage get() {
    return newInstance();
  }

  public static UTransportStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Each call gives a new storage with type UDP and port 0 until they are set.
   */
  public static UTransportStorage newInstance() {
    return new UTransportStorage();
  }

  static final class InstanceHolder {
    static final UTransportStorage_Factory INSTANCE = new UTransportStorage_Factory();
  }
}
