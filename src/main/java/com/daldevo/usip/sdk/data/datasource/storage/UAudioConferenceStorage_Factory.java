/*
 * Builds UAudioConferenceStorage for Dagger from a SipLogger provider. get() fetches a logger on
 * each call and passes it to a newly constructed storage, and create() wraps the provider in a new
 * factory each time it runs.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UAudioConferenceStorage_Factory implements Factory<UAudioConferenceStorage> {
  private final Provider<SipLogger> sipLoggerProvider;

  public UAudioConferenceStorage_Factory(Provider<SipLogger> sipLoggerProvider) {
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UAudioConferenceStorage get() {
    return newInstance(sipLoggerProvider.get());
  }

  public static UAudioConferenceStorage_Factory create(Provider<SipLogger> sipLoggerProvider) {
    return new UAudioConferenceStorage_Factory(sipLoggerProvider);
  }

  /**
   * The logger is the storage's only constructor argument.
   */
  public static UAudioConferenceStorage newInstance(SipLogger arg0) {
    return new UAudioConferenceStorage(arg0);
  }
}
