/*
 * Dagger factory for the client-thread dispatcher. get goes through newInstance to
 * UtilsModule.Companion.providesClientThreadDispatcher, which starts a new single-thread executor
 * on every call, so this factory on its own never reuses a dispatcher.
 */
package com.daldevo.usip.sdk.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UtilsModule_Companion_ProvidesClientThreadDispatcherFactory implements Factory<CoroutineDispatcher> {

  @Override
  public CoroutineDispatcher get() {
    return newInstance();
  }

  /**
   * Returns the shared factory from InstanceHolder, which holds no state.
   */
  public static UtilsModule_Companion_ProvidesClientThreadDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher newInstance() {
    return UtilsModule.Companion.providesClientThreadDispatcher();
  }

  static final class InstanceHolder {
    static final UtilsModule_Companion_ProvidesClientThreadDispatcherFactory INSTANCE = new UtilsModule_Companion_ProvidesClientThreadDispatcherFactory();
  }
}
