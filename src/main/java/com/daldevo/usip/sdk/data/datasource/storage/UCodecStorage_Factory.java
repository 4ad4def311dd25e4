/*
 * Dagger factory for UCodecStorage that holds one Provider per constructor dependency. get asks
 * each provider for a value, endpoint first, then the codec settings retriever, codec mapper and
 * logger, and passes them to newInstance, which calls the constructor in that same order; nothing
 * is cached, so each get builds a new storage.
 */
package com.daldevo.usip.sdk.data.datasource.storage;

import com.daldevo.usip.sdk.domain.codec.PjSipCodecSettingsRetriever;
import com.daldevo.usip.sdk.domain.codec.UCodecMapper;
import com.daldevo.usip.sdk.domain.model.UEndpoint;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCodecStorage_Factory implements Factory<UCodecStorage> {
  /**
   * Kept as providers, so dependencies are fetched on each get rather than at construction.
   */
  private final Provider<UEndpoint> uEndpointProvider;
  private final Provider<PjSipCodecSettingsRetriever> pjSipCodecSettingsRetrieverProvider;
  private final Provider<UCodecMapper> uCodecMapperProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public UCodecStorage_Factory(Provider<UEndpoint> uEndpointProvider, Provider<PjSipCodecSettingsRetriever> pjSipCodecSettingsRetrieverProvider, Provider<UCodecMapper> uCodecMapperProvider, Provider<SipLogger> sipLoggerProvider) {
    this.uEndpointProvider = uEndpointProvider;
    this.pjSipCodecSettingsRetrieverProvider = pjSipCodecSettingsRetrieverProvider;
    this.uCodecMapperProvider = uCodecMapperProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UCodecStorage get() {
    return newInstance(uEndpointProvider.get(), pjSipCodecSettingsRetrieverProvider.get(), uCodecMapperProvider.get(), sipLoggerProvider.get());
  }

  /**
   * Unlike the dependency-free factories, builds a new factory object each time rather than
   * sharing one.
   */
  public static UCodecStorage_Factory create(Provider<UEndpoint> uEndpointProvider, Provider<PjSipCodecSettingsRetriever> pjSipCodecSettingsRetrieverProvider, Provider<UCodecMapper> uCodecMapperProvider, Provider<SipLogger> sipLoggerProvider) {
    return new UCodecStorage_Factory(uEndpointProvider, pjSipCodecSettingsRetrieverProvider, uCodecMapperProvider, sipLoggerProvider);
  }

  /**
   * Positional: arg0 to arg3 become endpoint, codecSettingsRetriever, codecMapper and logger.
   */
  public static UCodecStorage newInstance(UEndpoint arg0, PjSipCodecSettingsRetriever arg1, UCodecMapper arg2, SipLogger arg3) {
    return new UCodecStorage(arg0, arg1, arg2, arg3);
  }
}
