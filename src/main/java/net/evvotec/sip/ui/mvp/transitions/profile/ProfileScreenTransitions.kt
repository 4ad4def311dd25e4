/*
 * Lists the places the profile screen can lead to; openContactSettings alone takes an argument,
 * the user id whose contact settings open.
 */
package net.evvotec.sip.ui.mvp.transitions.profile

/**
 * Where the profile screen can go.
 */
interface ProfileScreenTransitions {
    fun onBack()

    fun openSilentModeSettings()

    fun openFmFmSettings()

    fun openStatusSelect()

    fun openEditStatusMessage()

    fun openCallSettings()

    fun openMeetingSettings()

    fun openHuntGroups()

    fun openContactSettings(userId: String)

    fun openVoicemailSettings()
}
