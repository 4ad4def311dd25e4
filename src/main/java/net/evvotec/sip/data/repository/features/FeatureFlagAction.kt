/*
 * Rx Action that, when run, passes its fixed root feature copy and flag to the repository's
 * feature manager, so each instance applies one update.
 */
package net.evvotec.sip.data.repository.features

import io.reactivex.rxjava3.functions.Action

import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.feature.FeatureFlag

class FeatureFlagAction(
    private val repository: FeaturesRepository,
    private val rootFeatureCopy: Feature,
    private val featureFlag: FeatureFlag
) : Action {

    override fun run() {
        repository.featureManager
            .updateFeatureFlag(rootFeatureCopy, featureFlag)
    }
}
