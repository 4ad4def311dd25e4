/*
 * Builds UCallMosStatisticsStorage for Dagger with no dependencies. get() delegates to newInstance
 * for a new storage on every call, and create() returns the single factory kept in InstanceHolder,
 * created on its first use.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCallMosStatisticsStorage_Factory implements Factory<UCallMosStatisticsStorage> {

  @Override
  public UCallMosStatisticsStorage get() {
    return newInstance();
  }

  public static UCallMosStatisticsStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UCallMosStatisticsStorage newInstance() {
    return new UCallMosStatisticsStorage();
  }

  static final class InstanceHolder {
    static final UCallMosStatisticsStorage_Factory INSTANCE = new UCallMosStatisticsStorage_Factory();
  }
}
