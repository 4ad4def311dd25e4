/*
 * Dagger factory for the Transaction<AudioConferenceStorage> binding: get takes a
 * UAudioConferenceStorage from the stored provider and hands it to newInstance, which calls
 * CallModule.Companion.providesAudioConferenceStorageTransaction. Nothing is cached here, so each
 * get makes another Transaction.
 */
package com.daldevo.usip.sdk.di;

import com.daldevo.usip.sdk.data.datasource.storage.AudioConferenceStorage;
import com.daldevo.usip.sdk.data.datasource.storage.UAudioConferenceStorage;
import com.daldevo.usip.sdk.utils.transactions.Transaction;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallModule_Companion_ProvidesAudioConferenceStorageTransactionFactory implements Factory<Transaction<AudioConferenceStorage>> {
  /**
   * A provider rather than an instance, so the storage is looked up on every get.
   */
  private final Provider<UAudioConferenceStorage> uAudioConferenceStorageProvider;

  public CallModule_Companion_ProvidesAudioConferenceStorageTransactionFactory(Provider<UAudioConferenceStorage> uAudioConferenceStorageProvider) {
    this.uAudioConferenceStorageProvider = uAudioConferenceStorageProvider;
  }

  @Override
  public Transaction<AudioConferenceStorage> get() {
    return newInstance(uAudioConferenceStorageProvider.get());
  }

  /**
   * New factory per call; unlike the factories without dependencies, there is no shared holder.
   */
  public static CallModule_Companion_ProvidesAudioConferenceStorageTransactionFactory create(Provider<UAudioConferenceStorage> uAudioConferenceStorageProvider) {
    return new CallModule_Companion_ProvidesAudioConferenceStorageTransactionFactory(uAudioConferenceStorageProvider);
  }

  /**
   * Passes its argument straight through with no checks.
   */
  public static Transaction<AudioConferenceStorage> newInstance(UAudioConferenceStorage arg0) {
    return CallModule.Companion.providesAudioConferenceStorageTransaction(arg0);
  }
}
