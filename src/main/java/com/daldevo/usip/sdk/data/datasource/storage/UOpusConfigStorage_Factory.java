/*
 * Dagger factory for UOpusConfigStorage whose get passes through newInstance to the no-argument
 * constructor, giving a new storage per call.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UOpusConfigStorage_Factory implements Factory<UOpusConfigStorage> {

  @Override
  public UOpusConfigStorage get() {
    return newInstance();
  }

  /**
   * Always the same factory, taken from InstanceHolder; nothing is built here.
   */
  public static UOpusConfigStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UOpusConfigStorage newInstance() {
    return new UOpusConfigStorage();
  }

  static final class InstanceHolder {
    static final UOpusConfigStorage_Factory INSTANCE = new UOpusConfigStorage_Factory();
  }
}
