package net.evvotec.sip.ui.navigation.profile

/**
 * The screen the profile flow is on; transitions set it before they navigate so back handling
 * knows where it returns to.
 */
enum class ProfileStep {
    NONE,
    PROFILE,
    PRESENCE_STATUS_SELECT,
    EDIT_STATUS_MESSAGE,
    CONTACT_SETTINGS,
    CALL_SETTINGS,
    CALLING_NETWORK,
    CALLING_NETWORK_SETTING,
    RINGTONE_SELECTION,
    FILL_EMERGENCY_DATA,
    VOICEMAIL_SETTINGS,
    FMFM_SETTINGS,
    FMFM_RULES_LIST,
    FMFM_EDIT_RULE,
    FMFM_CHOOSE_ROUTING,
    FMFM_ADDITIONAL_SETTINGS,
    SILENT_MODE_SETTINGS,
    SILENT_MODE_SETTINGS_WITHOUT_PROFILE,
    MEETING_SETTINGS,
    HUNT_GROUPS
}
