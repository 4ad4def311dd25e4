/*
 * Creates UIp4AccountEventHandler objects for Dagger from an EventHandler provider and a
 * USipLifeCycle.FnRunner provider. Each get() fetches both and passes them to newInstance, so
 * every call builds a new account handler. The binding behind eventHandlerProvider decides which
 * EventHandler implementation it wraps.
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
public final class UIp4AccountEventHandler_Factory implements Factory<UIp4AccountEventHandler> {
  /**
   * Typed as the EventHandler interface, so the concrete handler is chosen outside this factory.
   */
  private final Provider<EventHandler> eventHandlerProvider;
  private final Provider<USipLifeCycle.FnRunner> uSipLifeCycleFnRunnerProvider;

  public UIp4AccountEventHandler_Factory(Provider<EventHandler> eventHandlerProvider, Provider<USipLifeCycle.FnRunner> uSipLifeCycleFnRunnerProvider) {
    this.eventHandlerProvider = eventHandlerProvider;
    this.uSipLifeCycleFnRunnerProvider = uSipLifeCycleFnRunnerProvider;
  }

  @Override
  public UIp4AccountEventHandler get() {
    return newInstance(eventHandlerProvider.get(), uSipLifeCycleFnRunnerProvider.get());
  }

  /**
   * create() keeps only the providers; no handler exists until get() runs.
   */
  public static UIp4AccountEventHandler_Factory create(Provider<EventHandler> eventHandlerProvider, Provider<USipLifeCycle.FnRunner> uSipLifeCycleFnRunnerProvider) {
    return new UIp4AccountEventHandler_Factory(eventHandlerProvider, uSipLifeCycleFnRunnerProvider);
  }

  public static UIp4AccountEventHandler newInstance(EventHandler arg0, USipLifeCycle.FnRunner arg1) {
    return new UIp4AccountEventHandler(arg0, arg1);
  }
}
