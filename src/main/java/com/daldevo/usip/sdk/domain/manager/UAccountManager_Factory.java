/*
 * Dagger factory for UAccountManager. get reads two AccountRepository providers and an
 * AccountEventHandler provider and passes them to newInstance in that order, so each get builds a
 * new manager.
 */
package com.daldevo.usip.sdk.domain.manager;

import com.daldevo.usip.sdk.data.datasource.repository.AccountRepository;
import com.daldevo.usip.sdk.domain.events.account.AccountEventHandler;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UAccountManager_Factory implements Factory<UAccountManager> {
  /**
   * The two repository providers have the same type, so only their position tells which
   * constructor parameter each one fills.
   */
  private final Provider<AccountRepository> accountRepositoryProvider;
  private final Provider<AccountRepository> accountRepository2Provider;
  private final Provider<AccountEventHandler> accountEventHandlerProvider;

  /**
   * Stores providers only.
   */
  public UAccountManager_Factory(Provider<AccountRepository> accountRepositoryProvider, Provider<AccountRepository> accountRepository2Provider, Provider<AccountEventHandler> accountEventHandlerProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.accountRepository2Provider = accountRepository2Provider;
    this.accountEventHandlerProvider = accountEventHandlerProvider;
  }

  @Override
  public UAccountManager get() {
    // Swapping the first two arguments would still compile but feed the repositories to the wrong
    // parameters.
    return newInstance(accountRepositoryProvider.get(), accountRepository2Provider.get(), accountEventHandlerProvider.get());
  }

  public static UAccountManager_Factory create(Provider<AccountRepository> accountRepositoryProvider, Provider<AccountRepository> accountRepository2Provider, Provider<AccountEventHandler> accountEventHandlerProvider) {
    return new UAccountManager_Factory(accountRepositoryProvider, accountRepository2Provider, accountEventHandlerProvider);
  }

  /**
   * Direct construction; arg0 and arg1 must stay in the constructor's order.
   */
  public static UAccountManager newInstance(AccountRepository arg0, AccountRepository arg1, AccountEventHandler arg2) {
    return new UAccountManager(arg0, arg1, arg2);
  }
}
