/*
 * Dagger factory for UCallEventHandler. get reads seven EventHandler providers and one
 * USipLifeCycle.FnRunner provider and passes them to newInstance, which calls the constructor with
 * the same eight values in the same order. No instance is kept, so every get builds a new
 * UCallEventHandler from whatever the providers return then.
 */
package com.daldevo.usip.sdk.domain.events.call;

import com.daldevo.usip.sdk.domain.events.EventHandler;
import com.daldevo.usip.sdk.lifecycle.USipLifeCycle;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UCallEventHandler_Factory implements Factory<UCallEventHandler> {
  /**
   * All seven handler providers share the type EventHandler and differ only by position. Which
   * handler goes where is fixed by the order used in the constructor, create and newInstance.
   */
  private final Provider<EventHandler> eventHandlerProvider;
  private final Provider<EventHandler> eventHandler2Provider;
  private final Provider<EventHandler> eventHandler22Provider;
  private final Provider<EventHandler> eventHandler222Provider;
  private final Provider<EventHandler> eventHandler2222Provider;
  private final Provider<EventHandler> eventHandler22222Provider;
  private final Provider<EventHandler> eventHandler222222Provider;
  private final Provider<USipLifeCycle.FnRunner> uSipLifeCycleFnRunnerProvider;

  /**
   * Stores the providers unread; none is resolved until get.
   */
  public UCallEventHandler_Factory(Provider<EventHandler> eventHandlerProvider, Provider<EventHandler> eventHandler2Provider, Provider<EventHandler> eventHandler22Provider, Provider<EventHandler> eventHandler222Provider, Provider<EventHandler> eventHandler2222Provider, Provider<EventHandler> eventHandler22222Provider, Provider<EventHandler> eventHandler222222Provider, Provider<USipLifeCycle.FnRunner> uSipLifeCycleFnRunnerProvider) {
    this.eventHandlerProvider = eventHandlerProvider;
    this.eventHandler2Provider = eventHandler2Provider;
    this.eventHandler22Provider = eventHandler22Provider;
    this.eventHandler222Provider = eventHandler222Provider;
    this.eventHandler2222Provider = eventHandler2222Provider;
    this.eventHandler22222Provider = eventHandler22222Provider;
    this.eventHandler222222Provider = eventHandler222222Provider;
    this.uSipLifeCycleFnRunnerProvider = uSipLifeCycleFnRunnerProvider;
  }

  @Override
  public UCallEventHandler get() {
    // Position matters here: swapping two EventHandler arguments still compiles but hands the
    // wrong handler to a constructor slot.
    return newInstance(eventHandlerProvider.get(), eventHandler2Provider.get(), eventHandler22Provider.get(), eventHandler222Provider.get(), eventHandler2222Provider.get(), eventHandler22222Provider.get(), eventHandler222222Provider.get(), uSipLifeCycleFnRunnerProvider.get());
  }

  /**
   * Static wrapper for building the factory from providers.
   */
  public static UCallEventHandler_Factory create(Provider<EventHandler> eventHandlerProvider, Provider<EventHandler> eventHandler2Provider, Provider<EventHandler> eventHandler22Provider, Provider<EventHandler> eventHandler222Provider, Provider<EventHandler> eventHandler2222Provider, Provider<EventHandler> eventHandler22222Provider, Provider<EventHandler> eventHandler222222Provider, Provider<USipLifeCycle.FnRunner> uSipLifeCycleFnRunnerProvider) {
    return new UCallEventHandler_Factory(eventHandlerProvider, eventHandler2Provider, eventHandler22Provider, eventHandler222Provider, eventHandler2222Provider, eventHandler22222Provider, eventHandler222222Provider, uSipLifeCycleFnRunnerProvider);
  }

  /**
   * arg0 to arg6 are the handlers, in the same order as the providers, and arg7 is the lifecycle
   * runner. The types cannot catch a swap among the first seven.
   */
  public static UCallEventHandler newInstance(EventHandler arg0, EventHandler arg1, EventHandler arg2, EventHandler arg3, EventHandler arg4, EventHandler arg5, EventHandler arg6, USipLifeCycle.FnRunner arg7) {
    return new UCallEventHandler(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }
}
