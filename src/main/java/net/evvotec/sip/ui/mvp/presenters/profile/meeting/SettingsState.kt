package net.evvotec.sip.ui.mvp.presenters.profile.meeting

/**
 * The page of the meeting settings screen being shown.
 */
enum class SettingsState {
    SETTINGS_LIST,
    ADVANCED_SETTINGS,
    BANDWIDTH_SETTINGS,
    CALENDAR_SETTINGS,
}
