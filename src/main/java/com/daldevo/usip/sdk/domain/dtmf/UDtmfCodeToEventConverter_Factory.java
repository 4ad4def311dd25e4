/*
 * Supplies UDtmfCodeToEventConverter to Dagger. The converter has no inputs, so create() always
 * returns the one factory kept in InstanceHolder, and every get() goes through newInstance to
 * build a fresh converter.
 */
package com.daldevo.usip.sdk.domain.dtmf;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UDtmfCodeToEventConverter_Factory implements Factory<UDtmfCodeToEventConverter> {

  @Override
  public UDtmfCodeToEventConverter get() {
    return newInstance();
  }

  public static UDtmfCodeToEventConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UDtmfCodeToEventConverter newInstance() {
    return new UDtmfCodeToEventConverter();
  }

  static final class InstanceHolder {
    static final UDtmfCodeToEventConverter_Factory INSTANCE = new UDtmfCodeToEventConverter_Factory();
  }
}
