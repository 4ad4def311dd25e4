/*
 * Creates UIpDualAccountEventHandler objects for Dagger from an EventHandler provider and a
 * USipLifeCycle.FnRunner provider, in the same way as the IPv4 handler's factory. Each get()
 * fetches both again and builds a new handler through newInstance. Which EventHandler it receives
 * depends on the binding behind eventHandlerProvider.
 */
package com.daldevo.usip.sdk.domain.events.account;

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
public final class UIpDualAccountEventHandler_Factory implements Factory<UIpDualAccountEventHandler> {
  /**
   * Typed as the EventHandler interface, so the binding picks the implementation handed in, not
   * this class.
   */
  private final Provider<EventHandler> eventHandlerProvider;
  private final Provider<USipLifeCycle.FnRunner> uSipLifeCycleFnRunnerProvider;

  public UIpDualAccountEventHandler_Factory(Provider<EventHandler> eventHandlerProvider, Provider<USipLifeCycle.FnRunner> uSipLifeCycleFnRunnerProvider) {
    this.eventHandlerProvider = eventHandlerProvider;
    this.uSipLifeCycleFnRunnerProvider = uSipLifeCycleFnRunnerProvider;
  }

  @Override
  public UIpDualAccountEventHandler get() {
    return newInstance(eventHandlerProvider.get(), uSipLifeCycleFnRunnerProvider.get());
  }

  public static UIpDualAccountEventHandler_Factory create(Provider<EventHandler> eventHandlerProvider, Provider<USipLifeCycle.FnRunner> uSipLifeCycleFnRunnerProvider) {
    return new UIpDualAccountEventHandler_Factory(eventHandlerProvider, uSipLifeCycleFnRunnerProvider);
  }

  /**
   * Static constructor path for callers that already hold both dependencies.
   */
  public static UIpDualAccountEventHandler newInstance(EventHandler arg0, USipLifeCycle.FnRunner arg1) {
    return new UIpDualAccountEventHandler(arg0, arg1);
  }
}
