/*
 * Defines the checked exception raised for an unknown feature name.
 */
package net.evvotec.sip.domain.model.feature

/**
 * The name appears only in the message; it is not kept as a property.
 */
class FeatureNotFoundException(name: String) : Exception("Feature $name not found")
