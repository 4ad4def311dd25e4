/*
 * Dagger factory for UIp4ChangeHandler, which needs eight collaborators: the endpoint, the
 * transport factory and storage, account storage, a coroutine scope, the event listener holder, a
 * method runner and the logger. create stores one provider per collaborator. Each get call then
 * draws a value from every provider and hands them to newInstance, which calls the constructor.
 */
package com.daldevo.usip.sdk.utils.network;

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage;
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage;
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder;
import com.daldevo.usip.sdk.domain.model.UEndpoint;
import com.daldevo.usip.sdk.domain.transport.TransportFactory;
import com.daldevo.usip.sdk.utils.MethodRunner;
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
public final class UIp4ChangeHandler_Factory implements Factory<UIp4ChangeHandler> {
  /**
   * There is one provider per constructor parameter; each is kept for the factory's lifetime and
   * read only inside get.
   */
  private final Provider<UEndpoint> uEndpointProvider;
  private final Provider<TransportFactory> transportFactoryProvider;
  private final Provider<TransportStorage> transportStorageProvider;
  private final Provider<AccountStorage> accountStorageProvider;
  private final Provider<CoroutineScope> coroutineScopeProvider;
  private final Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider;
  private final Provider<MethodRunner> methodRunnerProvider;
  private final Provider<SipLogger> sipLoggerProvider;

  public UIp4ChangeHandler_Factory(Provider<UEndpoint> uEndpointProvider, Provider<TransportFactory> transportFactoryProvider, Provider<TransportStorage> transportStorageProvider, Provider<AccountStorage> accountStorageProvider, Provider<CoroutineScope> coroutineScopeProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<MethodRunner> methodRunnerProvider, Provider<SipLogger> sipLoggerProvider) {
    this.uEndpointProvider = uEndpointProvider;
    this.transportFactoryProvider = transportFactoryProvider;
    this.transportStorageProvider = transportStorageProvider;
    this.accountStorageProvider = accountStorageProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.sipEventListenerSafeHolderProvider = sipEventListenerSafeHolderProvider;
    this.methodRunnerProvider = methodRunnerProvider;
    this.sipLoggerProvider = sipLoggerProvider;
  }

  @Override
  public UIp4ChangeHandler get() {
    // Providers are read in the constructor's order, endpoint first and logger last. A provider
    // that throws stops construction before the handler exists.
    return newInstance(uEndpointProvider.get(), transportFactoryProvider.get(), transportStorageProvider.get(), accountStorageProvider.get(), coroutineScopeProvider.get(), sipEventListenerSafeHolderProvider.get(), methodRunnerProvider.get(), sipLoggerProvider.get());
  }

  /**
   * Only stores the eight providers; none is asked for a value until get runs.
   */
  public static UIp4ChangeHandler_Factory create(Provider<UEndpoint> uEndpointProvider, Provider<TransportFactory> transportFactoryProvider, Provider<TransportStorage> transportStorageProvider, Provider<AccountStorage> accountStorageProvider, Provider<CoroutineScope> coroutineScopeProvider, Provider<SipEventListenerSafeHolder> sipEventListenerSafeHolderProvider, Provider<MethodRunner> methodRunnerProvider, Provider<SipLogger> sipLoggerProvider) {
    return new UIp4ChangeHandler_Factory(uEndpointProvider, transportFactoryProvider, transportStorageProvider, accountStorageProvider, coroutineScopeProvider, sipEventListenerSafeHolderProvider, methodRunnerProvider, sipLoggerProvider);
  }

  /**
   * Arguments arg0 to arg7 map by position to the constructor: endpoint, transport factory,
   * transport storage, account storage, scope, listener holder, method runner and logger. All
   * eight types differ, so two of them cannot be swapped without a type error.
   */
  public static UIp4ChangeHandler newInstance(UEndpoint arg0, TransportFactory arg1, TransportStorage arg2, AccountStorage arg3, CoroutineScope arg4, SipEventListenerSafeHolder arg5, MethodRunner arg6, SipLogger arg7) {
    return new UIp4ChangeHandler(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }
}
