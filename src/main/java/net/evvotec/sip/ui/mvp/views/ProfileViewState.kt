/*
 * Holds one snapshot of what the profile screen shows: a progress flag, availability flags for
 * each settings section, user editing and the company logo, an optional theme switcher setup, and
 * nullable display texts.
 */
package net.evvotec.sip.ui.mvp.views

data class ProfileViewState (
    val showProgress: Boolean,
    val themeSwitcherConfig: ThemeSwitcherConfig?,
    val isFmFmSettingsAvailable: Boolean,
    val isAgentSettingsAvailable: Boolean,
    val isMeetingSettingsAvailable: Boolean,
    val isDeveloperSettingsAvailable: Boolean,
    val isChatSettingsAvailable: Boolean,
    val isUserEditAvailable: Boolean,
    val isThemeSettingsAvailable: Boolean,
    val isCompanyLogoAvailable: Boolean,
    val syncStatus: String?,
    val silentModeRes: Int?,
    val themeName: String?,
    val userName: String?,
    val userPosition: String?,
    val avatar: String?
)
