/*
 * Dagger factory for UEndpoint. get() asks the logger provider and then the listener holder
 * provider for a value, and passes both to newInstance, which runs the UEndpoint constructor.
 * Nothing is stored between calls, so each get() constructs a separate endpoint.
 */
package com.daldevo.usip.sdk.domain.model;

import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UEndpoint_Factory implements Factory<UEndpoint> {
  private final Provider<SipLogger> sipLoggerProvider;
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;

  public UEndpoint_Factory(Provider<SipLogger> sipLoggerProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider) {
    this.sipLoggerProvider = sipLoggerProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
  }

  @Override
  public UEndpoint get() {
    // Calling get() twice yields two distinct endpoint objects.
    return newInstance(sipLoggerProvider.get(), sipEventListenerSafeHolderProvider.get());
  }

  public static UEndpoint_Factory create(Provider<SipLogger> sipLoggerProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider) {
    return new UEndpoint_Factory(sipLoggerProvider, sipEventListenerSafeHolderProvider);
  }

  /**
   * Constructs an endpoint from values already at hand, bypassing the providers.
   */
  public static UEndpoint newInstance(SipLogger arg0, SipEventListenerSafeHolder arg1) {
    return new UEndpoint(arg0, arg1);
  }
}
