package net.evvotec.sip.domain.model.feature

/** One flag of the feature tree, by its full dotted name, set on or off. */
data class FeatureFlag(val name: String, val enabled: Boolean)
