/*
 * Supplies UCallConferenceRepository instances: get() resolves the three providers and passes
 * them, in order, through newInstance to the constructor.
 */
package com.daldevo.usip.sdk.data.datasource.repository;

import com.daldevo.usip.sdk.data.datasource.storage.AudioConferenceStorage;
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
public final class UCallConferenceRepository_Factory implements Factory<UCallConferenceRepository> {
  /**
   * The two transaction providers wrap different storage types, so the call-storage transaction
   * and the conference-storage transaction cannot be swapped without a compile error.
   */
  private final Provider<Transaction<CallStorage>> transactionProvider;
  private final Provider<Transaction<AudioConferenceStorage>> transaction2Provider;
  private final Provider<SipLogger> sipLoggerProvider;

  public UCallConferenceRepository_Factory(Provider<Transaction<CallStorage>> transactionProvider, Provider<Transaction<AudioConferenceStorage>> transaction2Provider, Provider<SipLogger> sipLoggerProvider) {
    this.transactionProvider = transactionProvider;
    this.transaction2Provider = transaction2Provider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UCallConferenceRepository get() {
    // Each call builds a new repository from whatever the providers return now; nothing is cached.
    return newInstance(transactionProvider.get(), transaction2Provider.get(), sipLoggerProvider.get());
  }

  public static UCallConferenceRepository_Factory create(Provider<Transaction<CallStorage>> transactionProvider, Provider<Transaction<AudioConferenceStorage>> transaction2Provider, Provider<SipLogger> sipLoggerProvider) {
    return new UCallConferenceRepository_Factory(transactionProvider, transaction2Provider, sipLoggerProvider);
  }

  /**
   * For callers that already hold the resolved transactions and logger; the arguments map one to
   * one onto the constructor.
   */
  public static UCallConferenceRepository newInstance(Transaction<CallStorage> arg0, Transaction<AudioConferenceStorage> arg1, SipLogger arg2) {
    return new UCallConferenceRepository(arg0, arg1, arg2);
  }
}
