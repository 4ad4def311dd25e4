/*
 * Dagger factory for UCallActionsLock. It holds no state, so create always returns the one
 * INSTANCE, while get builds a new lock, with its own mutex, on each call.
 */
package com.daldevo.usip.sdk.utils.call;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCallActionsLock_Factory implements Factory<UCallActionsLock> {

  @Override
  public UCallActionsLock get() {
    return newInstance();
  }

  public static UCallActionsLock_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UCallActionsLock newInstance() {
    return new UCallActionsLock();
  }

  static final class InstanceHolder {
    static final UCallActionsLock_Factory INSTANCE = new UCallActionsLock_Factory();
  }
}
