/*
 * Dagger factory for the CoroutineScope binding. get obtains a CoroutineDispatcher from its
 * provider and passes it to newInstance, which calls
 * UtilsModule.Companion.providesIpChangesCoroutineScope; each get therefore returns a new scope
 * with its own SupervisorJob on that dispatcher.
 */
package com.daldevo.usip.sdk.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UtilsModule_Companion_ProvidesIpChangesCoroutineScopeFactory implements Factory<CoroutineScope> {
  /**
   * Queried on every get, so each scope receives whatever dispatcher the provider returns at that
   * moment.
   */
  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  public UtilsModule_Companion_ProvidesIpChangesCoroutineScopeFactory(Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
  }

  @Override
  public CoroutineScope get() {
    return newInstance(coroutineDispatcherProvider.get());
  }

  public static UtilsModule_Companion_ProvidesIpChangesCoroutineScopeFactory create(Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    return new UtilsModule_Companion_ProvidesIpChangesCoroutineScopeFactory(coroutineDispatcherProvider);
  }

  public static CoroutineScope newInstance(CoroutineDispatcher arg0) {
    return UtilsModule.Companion.providesIpChangesCoroutineScope(arg0);
  }
}
