/*
 * Dagger factory that builds a CallDtmfEventHandler from three providers. get asks each provider
 * for a value at call time and passes the values, in constructor order, to newInstance, which
 * calls the handler's constructor. This class keeps no instance, so each get returns a new
 * handler.
 */
package com.daldevo.usip.sdk.domain.events.call;

import com.daldevo.usip.sdk.domain.dtmf.UDtmfToneEventFactory;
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
public final class CallDtmfEventHandler_Factory implements Factory<CallDtmfEventHandler> {
  private final Provider<UDtmfToneEventFactory> uDtmfToneEventFactoryProvider;
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  /**
   * Only stores the providers. Nothing is resolved until get, so building the factory never
   * creates the dependencies.
   */
  public CallDtmfEventHandler_Factory(Provider<UDtmfToneEventFactory> uDtmfToneEventFactoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    this.uDtmfToneEventFactoryProvider = uDtmfToneEventFactoryProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public CallDtmfEventHandler get() {
    return newInstance(uDtmfToneEventFactoryProvider.get(), sipEventListenerSafeHolderProvider.get(), sipLoggerProvider.get());
  }

  public static CallDtmfEventHandler_Factory create(Provider<UDtmfToneEventFactory> uDtmfToneEventFactoryProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<SipLogger> sipLoggerProvider) {
    return new CallDtmfEventHandler_Factory(uDtmfToneEventFactoryProvider, sipEventListenerSafeHolderProvider, sipLoggerProvider);
  }

  /**
   * Bypasses the providers so that callers already holding the three dependencies can build the
   * handler directly. The argument order must match the handler's constructor.
   */
  public static CallDtmfEventHandler newInstance(UDtmfToneEventFactory arg0, SipEventListenerSafeHolder arg1, SipLogger arg2) {
    return new CallDtmfEventHandler(arg0, arg1, arg2);
  }
}
