package net.evvotec.sip.domain.model.feature

/**
 * A node of the feature tree. Keys of [featureSet] are the full dotted names
 * ("features.voice.fmfm"), so a name is found anywhere below the root.
 */
data class Feature(
    @JvmField var enabled: Boolean = false,
    val version: Int = 0,
    val featureSet: MutableMap<String, Feature> = mutableMapOf()
) {
    /** Flags set on this device that the stored tree keeps next to the server's values. */
    var localOverrides: MutableMap<String, Boolean>? = null

    val isEnabled: Boolean
        get() = enabled

    companion object {
        /** The feature stored under [name] in [root]'s tree; throws when there is none. */
        @JvmStatic
        @Throws(FeatureNotFoundException::class)
        fun findFeatureByName(name: String, root: Feature): Feature =
            find(name, root) ?: throw FeatureNotFoundException(name)

        private fun find(name: String, feature: Feature): Feature? {
            feature.featureSet[name]?.let { return it }
            for (child in feature.featureSet.values) {
                find(name, child)?.let { return it }
            }
            return null
        }
    }
}
