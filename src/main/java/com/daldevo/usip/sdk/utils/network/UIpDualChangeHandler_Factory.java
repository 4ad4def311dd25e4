/*
 * Dagger factory for UIpDualChangeHandler, built from seven collaborators: the endpoint, a
 * transport manager, account storage, a coroutine scope, the event listener holder, the call
 * actions lock and the logger. create keeps one provider for each, and every get call draws a
 * value from all seven and passes them to newInstance.
 */
package com.daldevo.usip.sdk.utils.network;

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage;
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import com.daldevo.usip.sdk.domain.manager.TransportManager;
import com.daldevo.usip.sdk.domain.model.UEndpoint;
import com.daldevo.usip.sdk.utils.call.CallActionsLock;
import com.daldevo.usip.sdk.utils.log.SipLogger;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UIpDualChangeHandler_Factory implements Factory<UIpDualChangeHandler> {
  private final Provider<UEndpoint> uEndpointProvider;
  private final Provider<TransportManager> transportManagerProvider;
  private final Provider<AccountStorage> accountStorageProvider;
  private final Provider<CoroutineScope> coroutineScopeProvider;
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;
  /**
   * The lock's mutex orders call actions and IP changes only among code that holds the same lock
   * instance, so whether that happens here depends on the binding behind this provider.
   */
  private final Provider<CallActionsLock> callActionsLockProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public UIpDualChangeHandler_Factory(Provider<UEndpoint> uEndpointProvider, Provider<TransportManager> transportManagerProvider, Provider<AccountStorage> accountStorageProvider, Provider<CoroutineScope> coroutineScopeProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<CallActionsLock> callActionsLockProvider, Provider<SipLogger> sipLoggerProvider) {
    this.uEndpointProvider = uEndpointProvider;
    this.transportManagerProvider = transportManagerProvider;
    this.accountStorageProvider = accountStorageProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
    this.callActionsLockProvider = callActionsLockProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UIpDualChangeHandler get() {
    // Providers are asked in constructor order, endpoint first and logger last. The factory caches
    // nothing between get calls.
    return newInstance(uEndpointProvider.get(), transportManagerProvider.get(), accountStorageProvider.get(), coroutineScopeProvider.get(), sipEventListenerSafeHolderProvider.get(), callActionsLockProvider.get(), sipLoggerProvider.get());
  }

  /**
   * Only stores the providers; none is asked for a value before get runs.
   */
  public static UIpDualChangeHandler_Factory create(Provider<UEndpoint> uEndpointProvider, Provider<TransportManager> transportManagerProvider, Provider<AccountStorage> accountStorageProvider, Provider<CoroutineScope> coroutineScopeProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<CallActionsLock> callActionsLockProvider, Provider<SipLogger> sipLoggerProvider) {
    return new UIpDualChangeHandler_Factory(uEndpointProvider, transportManagerProvider, accountStorageProvider, coroutineScopeProvider, sipEventListenerSafeHolderProvider, callActionsLockProvider, sipLoggerProvider);
  }

  /**
   * Arguments map by position to the constructor: endpoint, transport manager, account storage,
   * scope, listener holder, lock and logger.
   */
  public static UIpDualChangeHandler newInstance(UEndpoint arg0, TransportManager arg1, AccountStorage arg2, CoroutineScope arg3, SipEventListenerSafeHolder arg4, CallActionsLock arg5, SipLogger arg6) {
    return new UIpDualChangeHandler(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
  }
}
