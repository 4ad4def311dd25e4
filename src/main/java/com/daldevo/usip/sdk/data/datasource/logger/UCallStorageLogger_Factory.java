/*
 * Supplies UCallStorageLogger instances: each get() resolves its three providers and passes them
 * positionally, through newInstance, to the constructor.
 */
package com.daldevo.usip.sdk.data.datasource.logger;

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
public final class UCallStorageLogger_Factory implements Factory<UCallStorageLogger> {
  /**
   * This field and transaction2Provider have the same type, so only position separates them. The
   * first becomes the active-calls transaction and the second the inactive-calls transaction;
   * swapping them still compiles.
   */
  private final Provider<Transaction<CallStorage>> transactionProvider;
  private final Provider<Transaction<CallStorage>> transaction2Provider;
  private final Provider<SipLogger> sipLoggerProvider;

  public UCallStorageLogger_Factory(Provider<Transaction<CallStorage>> transactionProvider, Provider<Transaction<CallStorage>> transaction2Provider, Provider<SipLogger> sipLoggerProvider) {
    this.transactionProvider = transactionProvider;
    this.transaction2Provider = transaction2Provider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UCallStorageLogger get() {
    // Each call builds a new logger and caches nothing.
    return newInstance(transactionProvider.get(), transaction2Provider.get(), sipLoggerProvider.get());
  }

  public static UCallStorageLogger_Factory create(Provider<Transaction<CallStorage>> transactionProvider, Provider<Transaction<CallStorage>> transaction2Provider, Provider<SipLogger> sipLoggerProvider) {
    return new UCallStorageLogger_Factory(transactionProvider, transaction2Provider, sipLoggerProvider);
  }

  /**
   * For callers that already hold the resolved values; arg0 is the active-calls transaction.
   */
  public static UCallStorageLogger newInstance(Transaction<CallStorage> arg0, Transaction<CallStorage> arg1, SipLogger arg2) {
    return new UCallStorageLogger(arg0, arg1, arg2);
  }
}
