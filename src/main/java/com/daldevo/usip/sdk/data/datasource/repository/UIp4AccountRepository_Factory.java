/*
 * Produces UIp4AccountRepository objects. Eight providers are stored at construction and consulted
 * on each get(), which forwards their values in constructor order. Two of them are raw providers
 * whose values reach the repository only through DoubleCheck.lazy. Those two objects are built
 * when the repository first reads them, not when the repository itself is created.
 */
package com.daldevo.usip.sdk.data.datasource.repository;

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage;
import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage;
import com.daldevo.usip.sdk.domain.events.account.OutOfDialogEventHandler;
import com.daldevo.usip.sdk.utils.log.SipLogger;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class UIp4AccountRepository_Factory implements Factory<UIp4AccountRepository> {
  public final Provider<AccountStorage> accountStorageProvider;

  public final Provider<SipConfigStorage> sipConfigStorageProvider;

  public final Provider<AudioConfigStorage> audioConfigStorageProvider;

  public final Provider<TransportStorage> transportStorageProvider;

  /**
   * This raw Provider supplies the fifth constructor argument. Because it has no type argument,
   * the compiler cannot catch it being swapped with secondLazyDependencyProvider.
   */
  public final Provider lazyDependencyProvider;

  public final Provider<OutOfDialogEventHandler> outOfDialogEventHandlerProvider;

  public final Provider secondLazyDependencyProvider;

  public final Provider<SipLogger> sipLoggerProvider;

  public UIp4AccountRepository_Factory(dagger.internal.Provider<AccountStorage> accountStorageProvider,
      dagger.internal.Provider<SipConfigStorage> sipConfigStorageProvider,
      dagger.internal.Provider<AudioConfigStorage> audioConfigStorageProvider,
      dagger.internal.Provider<TransportStorage> transportStorageProvider,
      dagger.internal.Provider lazyDependencyProvider,
      dagger.internal.Provider<OutOfDialogEventHandler> outOfDialogEventHandlerProvider,
      dagger.internal.Provider secondLazyDependencyProvider,
      dagger.internal.Provider<SipLogger> sipLoggerProvider) {
    this.accountStorageProvider = accountStorageProvider;
    this.sipConfigStorageProvider = sipConfigStorageProvider;
    this.audioConfigStorageProvider = audioConfigStorageProvider;
    this.transportStorageProvider = transportStorageProvider;
    this.lazyDependencyProvider = lazyDependencyProvider;
    this.outOfDialogEventHandlerProvider = outOfDialogEventHandlerProvider;
    this.secondLazyDependencyProvider = secondLazyDependencyProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UIp4AccountRepository get() {
    // Each DoubleCheck.lazy call makes a separate Lazy, so every repository from this factory
    // resolves its own lazy dependencies, each at most once. The other six values are fetched
    // eagerly, in the order written here.
    return new UIp4AccountRepository(accountStorageProvider.get(), sipConfigStorageProvider.get(), audioConfigStorageProvider.get(), transportStorageProvider.get(), DoubleCheck.lazy(lazyDependencyProvider), outOfDialogEventHandlerProvider.get(), DoubleCheck.lazy(secondLazyDependencyProvider), sipLoggerProvider.get());
  }
}
