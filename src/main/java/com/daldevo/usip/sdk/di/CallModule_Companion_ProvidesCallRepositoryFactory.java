/*
 * Dagger factory for CallRepository: get fetches a UCallRepository and a UCallStorageLogger from
 * its providers and hands both to newInstance, which calls
 * CallModule.Companion.providesCallRepository to wrap the repository in LoggableCallRepository.
 * Each get therefore returns a new wrapper, since nothing is cached.
 */
package com.daldevo.usip.sdk.di;

import com.daldevo.usip.sdk.data.datasource.logger.UCallStorageLogger;
import com.daldevo.usip.sdk.data.datasource.repository.CallRepository;
import com.daldevo.usip.sdk.data.datasource.repository.UCallRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallModule_Companion_ProvidesCallRepositoryFactory implements Factory<CallRepository> {
  /**
   * Both dependencies are providers, read on each get rather than once here.
   */
  private final Provider<UCallRepository> uCallRepositoryProvider;
  private final Provider<UCallStorageLogger> uCallStorageLoggerProvider;

  public CallModule_Companion_ProvidesCallRepositoryFactory(Provider<UCallRepository> uCallRepositoryProvider, Provider<UCallStorageLogger> uCallStorageLoggerProvider) {
    this.uCallRepositoryProvider = uCallRepositoryProvider;
    this.uCallStorageLoggerProvider = uCallStorageLoggerProvider;
  }

  @Override
  public CallRepository get() {
    return newInstance(uCallRepositoryProvider.get(), uCallStorageLoggerProvider.get());
  }

  /**
   * No shared instance; every call makes a new factory.
   */
  public static CallModule_Companion_ProvidesCallRepositoryFactory create(Provider<UCallRepository> uCallRepositoryProvider, Provider<UCallStorageLogger> uCallStorageLoggerProvider) {
    return new CallModule_Companion_ProvidesCallRepositoryFactory(uCallRepositoryProvider, uCallStorageLoggerProvider);
  }

  /**
   * arg0 is the repository and arg1 the logger.
   */
  public static CallRepository newInstance(UCallRepository arg0, UCallStorageLogger arg1) {
    return CallModule.Companion.providesCallRepository(arg0, arg1);
  }
}
