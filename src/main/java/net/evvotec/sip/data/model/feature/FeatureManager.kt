package net.evvotec.sip.data.model.feature

import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.feature.FeatureFlag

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

    /** Sets the node named by [flag] in [root]'s tree on or off; throws when there is none. */
    fun updateFeatureFlag(root: Feature, flag: FeatureFlag) {
        Feature.findFeatureByName(flag.name, root).enabled = flag.enabled
    }
}
