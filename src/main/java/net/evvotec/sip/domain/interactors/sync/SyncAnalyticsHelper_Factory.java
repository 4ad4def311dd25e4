/*
 * Dagger factory that builds a new SyncAnalyticsHelper on every get(), passing it the IAnalytics
 * the stored provider yields at that moment.
 */
package net.evvotec.sip.domain.interactors.sync;

import com.daldevo.uanalytics.IAnalytics;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SyncAnalyticsHelper_Factory implements Factory<SyncAnalyticsHelper> {
    public final Provider analyticsProvider;

    public SyncAnalyticsHelper_Factory(dagger.internal.Provider provider) {
        this.analyticsProvider = provider;
    }

    @Override // javax.inject.Provider
    public final SyncAnalyticsHelper get() {
        // The provider field is raw, hence the cast; a provider yielding another type fails here
        // with a ClassCastException.
        return new SyncAnalyticsHelper((IAnalytics) this.analyticsProvider.get());
    }
}
