/*
 * Creates Ip4AccountRegistrationEventHandler objects for Dagger from providers of the account
 * repository, the listener holder and the logger. Each get() builds a new handler; it fetches the
 * holder and the logger at once, but the repository only later.
 */
package com.daldevo.usip.sdk.domain.events.account;

import com.daldevo.usip.sdk.data.datasource.repository.AccountRepository;
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class Ip4AccountRegistrationEventHandler_Factory implements Factory<Ip4AccountRegistrationEventHandler> {
  /**
   * Kept as a provider, not an instance, so get() can wrap it in a Lazy.
   */
  private final Provider<AccountRepository> accountRepositoryProvider;
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public Ip4AccountRegistrationEventHandler_Factory(Provider<AccountRepository> accountRepositoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public Ip4AccountRegistrationEventHandler get() {
    // DoubleCheck.lazy puts off getting AccountRepository until the handler first calls get() on
    // the Lazy, which returns that same instance afterwards. Each get() here makes a new Lazy, so
    // handlers do not share it.
    return newInstance(DoubleCheck.lazy(accountRepositoryProvider), sipEventListenerSafeHolderProvider.get(), sipLoggerProvider.get());
  }

  public static Ip4AccountRegistrationEventHandler_Factory create(Provider<AccountRepository> accountRepositoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    return new Ip4AccountRegistrationEventHandler_Factory(accountRepositoryProvider, sipEventListenerSafeHolderProvider, sipLoggerProvider);
  }

  /**
   * Takes the Lazy directly, so a caller that builds the handler by hand supplies its own
   * deferral.
   */
  public static Ip4AccountRegistrationEventHandler newInstance(Lazy<AccountRepository> arg0, SipEventListenerSafeHolder arg1, SipLogger arg2) {
    return new Ip4AccountRegistrationEventHandler(arg0, arg1, arg2);
  }
}
