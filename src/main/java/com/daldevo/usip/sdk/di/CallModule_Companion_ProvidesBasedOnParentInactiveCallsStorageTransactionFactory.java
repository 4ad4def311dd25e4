/*
 * Dagger factory for the Transaction<CallStorage> binding built over
 * UBasedOnParentInactiveCallsStorage. Its get pulls the storage from the provider and passes it to
 * newInstance, which delegates to
 * CallModule.Companion.providesBasedOnParentInactiveCallsStorageTransaction; every get gives a new
 * Transaction because the factory stores no result.
 */
package com.daldevo.usip.sdk.di;

import com.daldevo.usip.sdk.data.datasource.storage.CallStorage;
import com.daldevo.usip.sdk.data.datasource.storage.UBasedOnParentInactiveCallsStorage;
import com.daldevo.usip.sdk.utils.transactions.Transaction;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallModule_Companion_ProvidesBasedOnParentInactiveCallsStorageTransactionFactory implements Factory<Transaction<CallStorage>> {
  /**
   * The only state: a provider queried once per get.
   */
  private final Provider<UBasedOnParentInactiveCallsStorage> uBasedOnParentInactiveCallsStorageProvider;

  public CallModule_Companion_ProvidesBasedOnParentInactiveCallsStorageTransactionFactory(Provider<UBasedOnParentInactiveCallsStorage> uBasedOnParentInactiveCallsStorageProvider) {
    this.uBasedOnParentInactiveCallsStorageProvider = uBasedOnParentInactiveCallsStorageProvider;
  }

  @Override
  public Transaction<CallStorage> get() {
    return newInstance(uBasedOnParentInactiveCallsStorageProvider.get());
  }

  /**
   * Builds a separate factory each time, wrapping the provider it is given.
   */
  public static CallModule_Companion_ProvidesBasedOnParentInactiveCallsStorageTransactionFactory create(Provider<UBasedOnParentInactiveCallsStorage> uBasedOnParentInactiveCallsStorageProvider) {
    return new CallModule_Companion_ProvidesBasedOnParentInactiveCallsStorageTransactionFactory(uBasedOnParentInactiveCallsStorageProvider);
  }

  /**
   * Same call as get, minus the provider lookup.
   */
  public static Transaction<CallStorage> newInstance(UBasedOnParentInactiveCallsStorage arg0) {
    return CallModule.Companion.providesBasedOnParentInactiveCallsStorageTransaction(arg0);
  }
}
