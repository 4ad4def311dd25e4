/*
 * Builds UCallHeadersRepository instances for Dagger from two providers, one for the call-storage
 * transaction and one for the SIP logger. get() asks each provider for a value on every call and
 * passes both to newInstance, so every get() constructs a new repository. create() only wraps the
 * two providers in a new factory.
 */
package com.daldevo.usip.sdk.data.datasource.repository;

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import com.daldevo.usip.sdk.utils.transactions.Transaction;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCallHeadersRepository_Factory implements Factory<UCallHeadersRepository> {
  private final Provider<Transaction<CallStorage>> transactionProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public UCallHeadersRepository_Factory(Provider<Transaction<CallStorage>> transactionProvider, Provider<SipLogger> sipLoggerProvider) {
    this.transactionProvider = transactionProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UCallHeadersRepository get() {
    return newInstance(transactionProvider.get(), sipLoggerProvider.get());
  }

  public static UCallHeadersRepository_Factory create(Provider<Transaction<CallStorage>> transactionProvider, Provider<SipLogger> sipLoggerProvider) {
    return new UCallHeadersRepository_Factory(transactionProvider, sipLoggerProvider);
  }

  /**
   * Arguments go to the repository constructor in this order: the transaction first, then the
   * logger.
   */
  public static UCallHeadersRepository newInstance(Transaction<CallStorage> arg0, SipLogger arg1) {
    return new UCallHeadersRepository(arg0, arg1);
  }
}
