/*
 * Dagger factory that makes a UCallStatisticsConfigStorage with its no-argument constructor; get
 * and newInstance both return a new object on every call, since the factory caches nothing.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCallStatisticsConfigStorage_Factory implements Factory<UCallStatisticsConfigStorage> {

  @Override
  public UCallStatisticsConfigStorage get() {
    return newInstance();
  }

  public static UCallStatisticsConfigStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UCallStatisticsConfigStorage newInstance() {
    return new UCallStatisticsConfigStorage();
  }

  /**
   * Lazy holder: the single factory object is built the first time create reads INSTANCE, and
   * every later create returns that same one.
   */
  static final class InstanceHolder {
    static final UCallStatisticsConfigStorage_Factory INSTANCE = new UCallStatisticsConfigStorage_Factory();
  }
}
