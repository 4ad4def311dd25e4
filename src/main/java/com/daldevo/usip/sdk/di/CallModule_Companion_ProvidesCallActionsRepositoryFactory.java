/*
 * Dagger factory for CallActionsRepository. get takes one value from each of three providers, in
 * order the plain repository, the logger and the lock, and passes them to newInstance, which calls
 * CallModule.Companion.providesCallActionsRepository; that method nests the repository inside
 * logging and then locking. The factory caches nothing, so each get yields a new layered
 * repository.
 */
package com.daldevo.usip.sdk.di;

import com.daldevo.usip.sdk.data.datasource.logger.UCallStorageLogger;
import com.daldevo.usip.sdk.data.datasource.repository.CallActionsRepository;
import com.daldevo.usip.sdk.data.datasource.repository.UCallActionsRepository;
import com.daldevo.usip.sdk.utils.call.CallActionsLock;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallModule_Companion_ProvidesCallActionsRepositoryFactory implements Factory<CallActionsRepository> {
  private final Provider<UCallActionsRepository> uCallActionsRepositoryProvider;
  private final Provider<UCallStorageLogger> uCallStorageLoggerProvider;
  /**
   * The lock is fetched on each get like the other two, so whether calls share one lock depends on
   * how that provider is scoped.
   */
  private final Provider<CallActionsLock> callActionsLockProvider;

  public CallModule_Companion_ProvidesCallActionsRepositoryFactory(Provider<UCallActionsRepository> uCallActionsRepositoryProvider, Provider<UCallStorageLogger> uCallStorageLoggerProvider, Provider<CallActionsLock> callActionsLockProvider) {
    this.uCallActionsRepositoryProvider = uCallActionsRepositoryProvider;
    this.uCallStorageLoggerProvider = uCallStorageLoggerProvider;
    this.callActionsLockProvider = callActionsLockProvider;
  }

  @Override
  public CallActionsRepository get() {
    return newInstance(uCallActionsRepositoryProvider.get(), uCallStorageLoggerProvider.get(), callActionsLockProvider.get());
  }

  /**
   * Creates a new factory from the three providers each time.
   */
  public static CallModule_Companion_ProvidesCallActionsRepositoryFactory create(Provider<UCallActionsRepository> uCallActionsRepositoryProvider, Provider<UCallStorageLogger> uCallStorageLoggerProvider, Provider<CallActionsLock> callActionsLockProvider) {
    return new CallModule_Companion_ProvidesCallActionsRepositoryFactory(uCallActionsRepositoryProvider, uCallStorageLoggerProvider, callActionsLockProvider);
  }

  /**
   * The argument order (repository, logger, lock) matches the module method.
   */
  public static CallActionsRepository newInstance(UCallActionsRepository arg0, UCallStorageLogger arg1, CallActionsLock arg2) {
    return CallModule.Companion.providesCallActionsRepository(arg0, arg1, arg2);
  }
}
