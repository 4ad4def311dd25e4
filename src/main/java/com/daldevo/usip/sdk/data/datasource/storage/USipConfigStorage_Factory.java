/*
 * Dagger factory for USipConfigStorage; get and newInstance each construct one with no arguments,
 * while create returns the single shared factory from InstanceHolder.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class USipConfigStorage_Factory implements Factory<USipConfigStorage> {

  @Override
  public USipConfigStorage get() {
    return newInstance();
  }

  public static USipConfigStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static USipConfigStorage newInstance() {
    return new USipConfigStorage();
  }

  /**
   * The JVM initializes this holder on first access, so no locking is needed.
   */
  static final class InstanceHolder {
    static final USipConfigStorage_Factory INSTANCE = new USipConfigStorage_Factory();
  }
}
