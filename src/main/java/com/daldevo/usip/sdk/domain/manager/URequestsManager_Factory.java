/*
 * Dagger factory for URequestsManager. The constructor keeps four providers, and get() pulls one
 * value from each in constructor-argument order and passes them to newInstance, which calls the
 * URequestsManager constructor directly. Nothing is cached here, so every get() builds a new
 * manager, and whether its dependencies are shared depends on the providers.
 */
package com.daldevo.usip.sdk.domain.manager;

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class URequestsManager_Factory implements Factory<URequestsManager> {
  /**
   * The provider order matches the URequestsManager constructor parameters, and get() relies on
   * that order.
   */
  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;
  private final Provider<AccountStorage> accountStorageProvider;
  private final Provider<Long> longProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public URequestsManager_Factory(Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<AccountStorage> accountStorageProvider, Provider<Long> longProvider, Provider<SipLogger> sipLoggerProvider) {
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.accountStorageProvider = accountStorageProvider;
    this.longProvider = longProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public URequestsManager get() {
    // Each call queries all four providers, so a provider that creates values gives each manager
    // fresh dependencies.
    return newInstance(coroutineDispatcherProvider.get(), accountStorageProvider.get(), longProvider.get(), sipLoggerProvider.get());
  }

  public static URequestsManager_Factory create(Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<AccountStorage> accountStorageProvider, Provider<Long> longProvider, Provider<SipLogger> sipLoggerProvider) {
    return new URequestsManager_Factory(coroutineDispatcherProvider, accountStorageProvider, longProvider, sipLoggerProvider);
  }

  /**
   * Builds a manager from ready values without any provider; the Long stays boxed, as the provider
   * yields it.
   */
  public static URequestsManager newInstance(CoroutineDispatcher arg0, AccountStorage arg1, Long arg2, SipLogger arg3) {
    return new URequestsManager(arg0, arg1, arg2, arg3);
  }
}
