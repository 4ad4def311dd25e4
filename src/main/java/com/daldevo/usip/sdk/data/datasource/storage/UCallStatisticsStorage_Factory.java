/*
 * Dagger factory for UCallStatisticsStorage: get delegates to newInstance, which calls the
 * no-argument constructor, so each call yields a fresh storage.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCallStatisticsStorage_Factory implements Factory<UCallStatisticsStorage> {

  @Override
  public UCallStatisticsStorage get() {
    return newInstance();
  }

  /**
   * Returns the one stateless factory from InstanceHolder rather than building another.
   */
  public static UCallStatisticsStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UCallStatisticsStorage newInstance() {
    return new UCallStatisticsStorage();
  }

  static final class InstanceHolder {
    static final UCallStatisticsStorage_Factory INSTANCE = new UCallStatisticsStorage_Factory();
  }
}
