/*
 * Dagger factory for UTransportConfigFactory. It keeps providers for the CA certificate storage
 * and the logger, and each get() reads both in that order and passes them to newInstance, which
 * calls the constructor. No result is cached, so each get() produces a separate config factory.
 */
package com.daldevo.usip.sdk.domain.transport;

import com.daldevo.usip.sdk.data.datasource.storage.CaCertsStorage;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UTransportConfigFactory_Factory implements Factory<UTransportConfigFactory> {
  /**
   * The config factory consults the storage this yields for the CA path when it builds a TLS
   * config.
   */
  private final Provider<CaCertsStorage> caCertsStorageProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public UTransportConfigFactory_Factory(Provider<CaCertsStorage> caCertsStorageProvider, Provider<SipLogger> sipLoggerProvider) {
    this.caCertsStorageProvider = caCertsStorageProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UTransportConfigFactory get() {
    return newInstance(caCertsStorageProvider.get(), sipLoggerProvider.get());
  }

  public static UTransportConfigFactory_Factory create(Provider<CaCertsStorage> caCertsStorageProvider, Provider<SipLogger> sipLoggerProvider) {
    return new UTransportConfigFactory_Factory(caCertsStorageProvider, sipLoggerProvider);
  }

  public static UTransportConfigFactory newInstance(CaCertsStorage arg0, SipLogger arg1) {
    return new UTransportConfigFactory(arg0, arg1);
  }
}
