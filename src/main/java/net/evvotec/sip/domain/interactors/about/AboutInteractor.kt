/*
 * Decides whether a co-branding logo URL is offered. A feature flag is fetched once and gates the
 * about repository's stream of logo URLs; when the flag is off, a single empty Optional is emitted
 * instead.
 */
package net.evvotec.sip.domain.interactors.about

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable
import java.util.Optional
import net.evvotec.sip.domain.repository.about.IAboutRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.utils.extensions.toSingleDeferred

class AboutInteractor(
    private val aboutRepository: IAboutRepository,
    private val featuresRepository: IFeaturesRepository
) : IAboutInteractor {

    // The logo URL is only looked up when the custom logo feature is enabled
    override fun getCoBrandingLogoUrl(): SingleFlatMapObservable<Boolean, Optional<String>> {
        // The feature status is wrapped as a deferred Single, so the flag is fetched only on
        // subscription. Its one Boolean then picks which Observable the result mirrors.
        return SingleFlatMapObservable<Boolean, Optional<String>>(
            featuresRepository.fetchFeatureStatus("features.settings.customLogoForAndroid")
                .toSingleDeferred()
        ) { isCustomLogo ->
            if (isCustomLogo) {
                aboutRepository.observeCoBrandingLogoUrl()
            } else {
                // Emits one empty Optional and completes, so subscribers get an explicit "no logo"
                // value.
                Observable.just(Optional.empty())
            }
        }
    }
}
