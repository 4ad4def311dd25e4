/*
 * Dagger factory that creates WakeLockAnalyticsHelper from an IAnalytics provider and an app state
 * repository provider.
 */
package net.evvotec.sip.service;

import com.daldevo.uanalytics.IAnalytics;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.app.IAppStateRepository;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WakeLockAnalyticsHelper_Factory implements Factory<WakeLockAnalyticsHelper> {
  public final Provider<IAnalytics> analyticsProvider;

  public final Provider<IAppStateRepository> appStateRepositoryProvider;

  // Both come in as dagger.internal.Provider and are stored as javax.inject.Provider fields.
  public WakeLockAnalyticsHelper_Factory(
      dagger.internal.Provider<IAnalytics> analyticsProvider,
      dagger.internal.Provider<IAppStateRepository> appStateRepositoryProvider) {
    this.analyticsProvider = analyticsProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  // Resolves both providers on each call and passes analytics first and app state second to a new
  // helper.
  @Override
  public WakeLockAnalyticsHelper get() {
    return new WakeLockAnalyticsHelper(analyticsProvider.get(), appStateRepositoryProvider.get());
  }
}
