/*
 * Dagger factory for the I/O dispatcher: get and newInstance both forward to
 * UtilsModule.Companion.providesIODispatcher, which returns the shared Dispatchers.IO, so every
 * call hands back that same dispatcher.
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
public final class UtilsModule_Companion_ProvidesIODispatcherFactory implements Factory<CoroutineDispatcher> {

  @Override
  public CoroutineDispatcher get() {
    return newInstance();
  }

  public static UtilsModule_Companion_ProvidesIODispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher newInstance() {
    return UtilsModule.Companion.providesIODispatcher();
  }

  /**
   * This holder class is initialized on the first create and keeps one factory for all callers.
   */
  static final class InstanceHolder {
    static final UtilsModule_Companion_ProvidesIODispatcherFactory INSTANCE = new UtilsModule_Companion_ProvidesIODispatcherFactory();
  }
}
