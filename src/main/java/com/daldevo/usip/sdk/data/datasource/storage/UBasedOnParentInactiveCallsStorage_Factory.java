/*
 * Builds UBasedOnParentInactiveCallsStorage for Dagger without dependencies. Every get() goes
 * through newInstance and so constructs a new storage. create() returns the single factory held in
 * InstanceHolder, created when that holder class is first used.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UBasedOnParentInactiveCallsStorage_Factory implements Factory<UBasedOnParentInactiveCallsStorage> {

  @Override
  public UBasedOnParentInactiveCallsStorage get() {
    return newInstance();
  }

  public static UBasedOnParentInactiveCallsStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UBasedOnParentInactiveCallsStorage newInstance() {
    return new UBasedOnParentInactiveCallsStorage();
  }

  static final class InstanceHolder {
    static final UBasedOnParentInactiveCallsStorage_Factory INSTANCE = new UBasedOnParentInactiveCallsStorage_Factory();
  }
}
