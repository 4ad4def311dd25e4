/*
 * Dagger factory for CallMessageEventHandler. get takes the listener holder from its provider and
 * passes it to newInstance, so each call returns a new handler bound to that holder.
 */
package com.daldevo.usip.sdk.domain.events.call;

import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallMessageEventHandler_Factory implements Factory<CallMessageEventHandler> {
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;

  public CallMessageEventHandler_Factory(Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider) {
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
  }

  @Override
  public CallMessageEventHandler get() {
    return newInstance(sipEventListenerSafeHolderProvider.get());
  }

  /**
   * Wraps the provider without reading it; the holder is fetched only in get.
   */
  public static CallMessageEventHandler_Factory create(Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider) {
    return new CallMessageEventHandler_Factory(sipEventListenerSafeHolderProvider);
  }

  /**
   * Constructs the handler directly from an existing holder.
   */
  public static CallMessageEventHandler newInstance(SipEventListenerSafeHolder arg0) {
    return new CallMessageEventHandler(arg0);
  }
}
