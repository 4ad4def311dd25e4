/*
 * Dagger factory that turns a UActiveCallsStorage into the Transaction<CallStorage> binding. get
 * reads the storage from its provider and calls newInstance, which forwards to
 * CallModule.Companion.providesActiveCallsStorageTransaction; the factory keeps no result, so
 * every get yields a new Transaction.
 */
package com.daldevo.usip.sdk.di;

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage;
import com.daldevo.usip.sdk.data.datasource.storage.UActiveCallsStorage;
import com.daldevo.usip.sdk.utils.transactions.Transaction;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallModule_Companion_ProvidesActiveCallsStorageTransactionFactory implements Factory<Transaction<CallStorage>> {
  /**
   * Read on each get, not at construction.
   */
  private final Provider<UActiveCallsStorage> uActiveCallsStorageProvider;

  public CallModule_Companion_ProvidesActiveCallsStorageTransactionFactory(Provider<UActiveCallsStorage> uActiveCallsStorageProvider) {
    this.uActiveCallsStorageProvider = uActiveCallsStorageProvider;
  }

  @Override
  public Transaction<CallStorage> get() {
    return newInstance(uActiveCallsStorageProvider.get());
  }

  /**
   * Builds a new factory on each call, holding the given provider.
   */
  public static CallModule_Companion_ProvidesActiveCallsStorageTransactionFactory create(Provider<UActiveCallsStorage> uActiveCallsStorageProvider) {
    return new CallModule_Companion_ProvidesActiveCallsStorageTransactionFactory(uActiveCallsStorageProvider);
  }

  public static Transaction<CallStorage> newInstance(UActiveCallsStorage arg0) {
    return CallModule.Companion.providesActiveCallsStorageTransaction(arg0);
  }
}
