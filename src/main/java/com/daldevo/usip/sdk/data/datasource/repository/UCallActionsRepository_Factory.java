/*
 * Supplies UCallActionsRepository instances: get() resolves the six providers in field order and
 * passes them positionally, through newInstance, to the repository constructor.
 */
package com.daldevo.usip.sdk.data.datasource.repository;

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage;
import com.daldevo.usip.sdk.data.datasource.storage.MediaStorage;
import com.daldevo.usip.sdk.domain.dtmf.UDtmfToneEventFactory;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import com.daldevo.usip.sdk.utils.network.SipUriValidator;
import com.daldevo.usip.sdk.utils.transactions.Transaction;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCallActionsRepository_Factory implements Factory<UCallActionsRepository> {
  private final Provider<Transaction<CallStorage>> transactionProvider;
  /**
   * Supplies the call-action timeout in milliseconds, the second constructor argument. It is boxed
   * here, so a null from the provider throws when the repository's non-null Long parameter
   * receives it.
   */
  private final Provider<Long> longProvider;
  private final Provider<MediaStorage> mediaStorageProvider;
  private final Provider<SipUriValidator> sipUriValidatorProvider;
  /**
   * Every provider type here is distinct, so a misordered argument fails to compile rather than
   * silently swapping dependencies.
   */
  private final Provider<UDtmfToneEventFactory> uDtmfToneEventFactoryProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public UCallActionsRepository_Factory(Provider<Transaction<CallStorage>> transactionProvider, Provider<Long> longProvider, Provider<MediaStorage> mediaStorageProvider, Provider<SipUriValidator> sipUriValidatorProvider, Provider<UDtmfToneEventFactory> uDtmfToneEventFactoryProvider, Provider<SipLogger> sipLoggerProvider) {
    this.transactionProvider = transactionProvider;
    this.longProvider = longProvider;
    this.mediaStorageProvider = mediaStorageProvider;
    this.sipUriValidatorProvider = sipUriValidatorProvider;
    this.uDtmfToneEventFactoryProvider = uDtmfToneEventFactoryProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UCallActionsRepository get() {
    // Each call resolves fresh provider results and builds a new repository. A provider that
    // throws stops construction, and the later providers are not called.
    return newInstance(transactionProvider.get(), longProvider.get(), mediaStorageProvider.get(), sipUriValidatorProvider.get(), uDtmfToneEventFactoryProvider.get(), sipLoggerProvider.get());
  }

  public static UCallActionsRepository_Factory create(Provider<Transaction<CallStorage>> transactionProvider, Provider<Long> longProvider, Provider<MediaStorage> mediaStorageProvider, Provider<SipUriValidator> sipUriValidatorProvider, Provider<UDtmfToneEventFactory> uDtmfToneEventFactoryProvider, Provider<SipLogger> sipLoggerProvider) {
    return new UCallActionsRepository_Factory(transactionProvider, longProvider, mediaStorageProvider, sipUriValidatorProvider, uDtmfToneEventFactoryProvider, sipLoggerProvider);
  }

  /**
   * For callers that already hold the resolved values; arg1 is the timeout in milliseconds.
   */
  public static UCallActionsRepository newInstance(Transaction<CallStorage> arg0, Long arg1, MediaStorage arg2, SipUriValidator arg3, UDtmfToneEventFactory arg4, SipLogger arg5) {
    return new UCallActionsRepository(arg0, arg1, arg2, arg3, arg4, arg5);
  }
}
