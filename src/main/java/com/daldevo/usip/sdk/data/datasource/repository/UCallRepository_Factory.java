/*
 * Builds UCallRepository instances for Dagger. The constructor only stores nine providers. Each
 * get() call then pulls a value from every provider and passes the results, by position, to a new
 * UCallRepository. The one untyped provider is not resolved in get(); it is wrapped with
 * DoubleCheck.lazy, so that dependency is created only when the repository first asks for it.
 */
package com.daldevo.usip.sdk.data.datasource.repository;

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage;
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage;
import com.daldevo.usip.sdk.domain.datetime.TimeFactory;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import com.daldevo.usip.sdk.utils.network.SipUriValidator;
import com.daldevo.usip.sdk.utils.transactions.Transaction;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class UCallRepository_Factory implements Factory<UCallRepository> {
  public final Provider<AccountStorage> accountStorageProvider;

  public final Provider<Transaction> transactionProvider;

  /**
   * Three providers share the Transaction type, so only their position tells them apart. Swapping
   * two of them here or in get() still compiles but hands the repository the wrong transaction.
   */
  public final Provider<Transaction> secondTransactionProvider;

  public final Provider<SipConfigStorage> sipConfigStorageProvider;

  /**
   * This is a raw Provider with no type argument. Its value type is fixed only by what the
   * UCallRepository constructor accepts in its fifth slot.
   */
  public final Provider lazyDependencyProvider;

  public final Provider<Transaction> thirdTransactionProvider;

  public final Provider<SipUriValidator> sipUriValidatorProvider;

  public final Provider<TimeFactory> timeFactoryProvider;

  public final Provider<SipLogger> sipLoggerProvider;

  public UCallRepository_Factory(dagger.internal.Provider<AccountStorage> accountStorageProvider,
      dagger.internal.Provider<Transaction> transactionProvider,
      dagger.internal.Provider<Transaction> secondTransactionProvider,
      dagger.internal.Provider<SipConfigStorage> sipConfigStorageProvider,
      dagger.internal.Provider lazyDependencyProvider,
      dagger.internal.Provider<Transaction> thirdTransactionProvider,
      dagger.internal.Provider<SipUriValidator> sipUriValidatorProvider,
      dagger.internal.Provider<TimeFactory> timeFactoryProvider,
      dagger.internal.Provider<SipLogger> sipLoggerProvider) {
    this.accountStorageProvider = accountStorageProvider;
    this.transactionProvider = transactionProvider;
    this.secondTransactionProvider = secondTransactionProvider;
    this.sipConfigStorageProvider = sipConfigStorageProvider;
    this.lazyDependencyProvider = lazyDependencyProvider;
    this.thirdTransactionProvider = thirdTransactionProvider;
    this.sipUriValidatorProvider = sipUriValidatorProvider;
    this.timeFactoryProvider = timeFactoryProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UCallRepository get() {
    // A new repository is constructed on every call. DoubleCheck.lazy returns a Lazy that calls
    // lazyDependencyProvider at most once, on its first get(), and keeps that result for later
    // reads.
    return new UCallRepository(accountStorageProvider.get(), transactionProvider.get(), secondTransactionProvider.get(), sipConfigStorageProvider.get(), DoubleCheck.lazy(lazyDependencyProvider), thirdTransactionProvider.get(), sipUriValidatorProvider.get(), timeFactoryProvider.get(), sipLoggerProvider.get());
  }
}
