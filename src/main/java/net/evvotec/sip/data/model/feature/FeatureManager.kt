package net.evvotec.sip.data.model.feature

import net.evvotec.sip.domain.model.feature.Feature

/** Applies one feature tree onto another. */
class FeatureManager {

    /** Every node of [source] goes into [target]: an existing node takes its state, a new one is added. */
    fun merge(target: Feature, source: Feature) {
        for ((name, sourceChild) in source.featureSet) {
            val targetChild = target.featureSet[name]
            if (targetChild == null) {
                target.featureSet[name] = sourceChild
            } else {
                targetChild.enabled = sourceChild.enabled
                merge(targetChild, sourceChild)
            }
        }
    }
}
