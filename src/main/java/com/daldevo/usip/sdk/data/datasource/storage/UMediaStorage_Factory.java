/*
 * Dagger factory for UMediaStorage; get hands back a newly constructed storage from newInstance,
 * and create returns one shared factory held in InstanceHolder, which the JVM initializes on first
 * use.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UMediaStorage_Factory implements Factory<UMediaStorage> {

  @Override
  public UMediaStorage get() {
    return newInstance();
  }

  public static UMediaStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UMediaStorage newInstance() {
    return new UMediaStorage();
  }

  static final class InstanceHolder {
    static final UMediaStorage_Factory INSTANCE = new UMediaStorage_Factory();
  }
}
