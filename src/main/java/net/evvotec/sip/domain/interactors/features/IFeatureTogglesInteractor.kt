package net.evvotec.sip.domain.interactors.features

interface IFeatureTogglesInteractor {
    /** Starts keeping the stored feature toggles in step with the user's feature tree. */
    fun initialize()
}
