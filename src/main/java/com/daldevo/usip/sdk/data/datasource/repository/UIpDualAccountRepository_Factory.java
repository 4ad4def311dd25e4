/*
 * Builds UIpDualAccountRepository for Dagger from ten stored providers. get() reads nine of them
 * immediately, in the order of the repository's constructor parameters. It wraps the single
 * untyped provider with DoubleCheck.lazy, so that object is made on first use and then reused by
 * that repository. The factory keeps no state besides the providers, so every get() returns a new
 * repository built from whatever the providers return at that moment.
 */
package com.daldevo.usip.sdk.data.datasource.repository;

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage;
import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage;
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage;
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import com.daldevo.usip.sdk.domain.events.account.AccountEventHandler;
import com.daldevo.usip.sdk.domain.events.account.OutOfDialogEventHandler;
import com.daldevo.usip.sdk.domain.manager.TransportManager;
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
public final class UIpDualAccountRepository_Factory implements Factory<UIpDualAccountRepository> {
  /**
   * Unlike UIp4AccountRepository_Factory, this factory also takes a TransportManager and an
   * AccountEventHandler. They are passed in the first and seventh positions.
   */
  public final Provider<TransportManager> transportManagerProvider;

  public final Provider<AccountStorage> accountStorageProvider;

  public final Provider<SipConfigStorage> sipConfigStorageProvider;

  public final Provider<AudioConfigStorage> audioConfigStorageProvider;

  public final Provider<TransportStorage> transportStorageProvider;

  public final Provider<OutOfDialogEventHandler> outOfDialogEventHandlerProvider;

  public final Provider<AccountEventHandler> accountEventHandlerProvider;

  /**
   * This is a raw Provider whose type is set only by the eighth parameter of the
   * UIpDualAccountRepository constructor, so the compiler cannot check what it supplies.
   */
  public final Provider lazyDependencyProvider;

  public final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;

  public final Provider<SipLogger> sipLoggerProvider;

  public UIpDualAccountRepository_Factory(dagger.internal.Provider<TransportManager> transportManagerProvider,
      dagger.internal.Provider<AccountStorage> accountStorageProvider,
      dagger.internal.Provider<SipConfigStorage> sipConfigStorageProvider,
      dagger.internal.Provider<AudioConfigStorage> audioConfigStorageProvider,
      dagger.internal.Provider<TransportStorage> transportStorageProvider,
      dagger.internal.Provider<OutOfDialogEventHandler> outOfDialogEventHandlerProvider,
      dagger.internal.Provider<AccountEventHandler> accountEventHandlerProvider,
      dagger.internal.Provider lazyDependencyProvider,
      dagger.internal.Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider,
      dagger.internal.Provider<SipLogger> sipLoggerProvider) {
    this.transportManagerProvider = transportManagerProvider;
    this.accountStorageProvider = accountStorageProvider;
    this.sipConfigStorageProvider = sipConfigStorageProvider;
    this.audioConfigStorageProvider = audioConfigStorageProvider;
    this.transportStorageProvider = transportStorageProvider;
    this.outOfDialogEventHandlerProvider = outOfDialogEventHandlerProvider;
    this.accountEventHandlerProvider = accountEventHandlerProvider;
    this.lazyDependencyProvider = lazyDependencyProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UIpDualAccountRepository get() {
    // Argument order here is the only thing that binds each provider to a constructor parameter.
    // The two event handlers and the listener holder sit between the storages and the logger, and
    // the logger comes last.
    return new UIpDualAccountRepository(transportManagerProvider.get(), accountStorageProvider.get(), sipConfigStorageProvider.get(), audioConfigStorageProvider.get(), transportStorageProvider.get(), outOfDialogEventHandlerProvider.get(), accountEventHandlerProvider.get(), DoubleCheck.lazy(lazyDependencyProvider), sipEventListenerSafeHolderProvider.get(), sipLoggerProvider.get());
  }
}
