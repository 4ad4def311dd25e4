/*
 * Dagger factory for UOptimisedCallStatisticsStorage with no dependencies; each get and each
 * newInstance call constructs a new storage.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UOptimisedCallStatisticsStorage_Factory implements Factory<UOptimisedCallStatisticsStorage> {

  @Override
  public UOptimisedCallStatisticsStorage get() {
    return newInstance();
  }

  /**
   * The factory holds no state, so all callers share the single instance kept in InstanceHolder,
   * created lazily on first access.
   */
  public static UOptimisedCallStatisticsStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UOptimisedCallStatisticsStorage newInstance() {
    return new UOptimisedCallStatisticsStorage();
  }

  static final class InstanceHolder {
    static final UOptimisedCallStatisticsStorage_Factory INSTANCE = new UOptimisedCallStatisticsStorage_Factory();
  }
}
