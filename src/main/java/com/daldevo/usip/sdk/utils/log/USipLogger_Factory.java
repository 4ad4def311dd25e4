/*
 * Dagger factory for USipLogger with no dependencies: create always gives the same INSTANCE, and
 * get and newInstance each construct a new logger.
 */
package com.daldevo.usip.sdk.utils.log;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class USipLogger_Factory implements Factory<USipLogger> {

  @Override
  public USipLogger get() {
    return newInstance();
  }

  public static USipLogger_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static USipLogger newInstance() {
    return new USipLogger();
  }

  static final class InstanceHolder {
    static final USipLogger_Factory INSTANCE = new USipLogger_Factory();
  }
}
