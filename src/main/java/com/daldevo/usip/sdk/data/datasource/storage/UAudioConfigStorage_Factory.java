/*
 * Builds UAudioConfigStorage for Dagger with no dependencies. get() calls newInstance, which
 * constructs a new storage each time, and create() returns the shared factory from InstanceHolder.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UAudioConfigStorage_Factory implements Factory<UAudioConfigStorage> {

  @Override
  public UAudioConfigStorage get() {
    return newInstance();
  }

  public static UAudioConfigStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UAudioConfigStorage newInstance() {
    return new UAudioConfigStorage();
  }

  static final class InstanceHolder {
    /**
     * Created on the first access to InstanceHolder.
     */
    static final UAudioConfigStorage_Factory INSTANCE = new UAudioConfigStorage_Factory();
  }
}
