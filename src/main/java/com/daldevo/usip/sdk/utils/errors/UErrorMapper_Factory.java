/*
 * Stateless Dagger factory for UErrorMapper: create hands out the single INSTANCE, made when
 * InstanceHolder is first loaded, and get returns a new mapper each time.
 */
package com.daldevo.usip.sdk.utils.errors;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UErrorMapper_Factory implements Factory<UErrorMapper> {

  @Override
  public UErrorMapper get() {
    return newInstance();
  }

  public static UErrorMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UErrorMapper newInstance() {
    return new UErrorMapper();
  }

  static final class InstanceHolder {
    static final UErrorMapper_Factory INSTANCE = new UErrorMapper_Factory();
  }
}
