/*
 * Mirrors the user's feature tree into shared preferences. initialize subscribes to the root
 * feature stream, and on each emission store walks the tree and writes each child's enabled flag
 * under its name. The subscription is kept so that a repeated initialize does not add a second
 * live one.
 */
package net.evvotec.sip.domain.interactors.features

import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import rx.Subscription

/**
 * Stores every flag of the feature tree as a feature toggle ("featureToggle.<name>") whenever the
 * tree changes, for the session's lifetime.
 */
class FeatureTogglesInteractor(
    private val featuresRepository: IFeaturesRepository,
    private val prefs: ISharedPrefs
) : IFeatureTogglesInteractor {

    val logger = lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Features)

    private var subscription: Subscription? = null

    override fun initialize() {
        // Returns only while the earlier subscription is still live; when there is none yet, or it
        // has been unsubscribed, a new one is made.
        if (subscription?.isUnsubscribed == false) return
        // Errors are only logged; the tree written so far stays in the preferences.
        subscription = featuresRepository.getFeature("")
            .subscribe({ root -> store(root as Feature) }, { throwable ->
                logger.value.exception(throwable, null)
            })
    }

    private fun store(feature: Feature) {
        // The root's own flag is never written, only the flags of entries in a featureSet.
        feature.featureSet.forEach { (name, child) ->
            prefs.setFeatureToggle(name, child.enabled)
            // Depth-first: a child's flag is written before the flags of its own children.
            store(child)
        }
    }
}
