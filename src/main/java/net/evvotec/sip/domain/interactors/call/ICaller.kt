package net.evvotec.sip.domain.interactors.call

/**
 * Opens the call screen for a call to number; extension is dialled once the call is up.
 */
interface ICaller {
    fun launchCallScreen(number: String, extension: String?)
}
