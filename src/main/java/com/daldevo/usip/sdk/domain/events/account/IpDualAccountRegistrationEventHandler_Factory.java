/*
 * Creates IpDualAccountRegistrationEventHandler objects for Dagger from providers of
 * TransportManager, the listener holder and the logger. Unlike the IPv4 handler's factory, it
 * fetches all three at once with no Lazy wrapper, so the TransportManager is obtained when the
 * handler is built.
 */
package com.daldevo.usip.sdk.domain.events.account;

import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import com.daldevo.usip.sdk.domain.manager.TransportManager;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class IpDualAccountRegistrationEventHandler_Factory implements Factory<IpDualAccountRegistrationEventHandler> {
  private final Provider<TransportManager> transportManagerProvider;
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public IpDualAccountRegistrationEventHandler_Factory(Provider<TransportManager> transportManagerProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    this.transportManagerProvider = transportManagerProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public IpDualAccountRegistrationEventHandler get() {
    // The providers are asked in constructor order on every get(), and each call builds a new
    // handler. Instance sharing depends on the providers' scopes.
    return newInstance(transportManagerProvider.get(), sipEventListenerSafeHolderProvider.get(), sipLoggerProvider.get());
  }

  /**
   * create() only stores the three providers; building waits for get() or newInstance.
   */
  public static IpDualAccountRegistrationEventHandler_Factory create(Provider<TransportManager> transportManagerProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    return new IpDualAccountRegistrationEventHandler_Factory(transportManagerProvider, sipEventListenerSafeHolderProvider, sipLoggerProvider);
  }

  /**
   * Static entry for callers that already hold the three dependencies.
   */
  public static IpDualAccountRegistrationEventHandler newInstance(TransportManager arg0, SipEventListenerSafeHolder arg1, SipLogger arg2) {
    return new IpDualAccountRegistrationEventHandler(arg0, arg1, arg2);
  }
}
