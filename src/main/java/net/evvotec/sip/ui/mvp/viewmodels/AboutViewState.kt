package net.evvotec.sip.ui.mvp.viewmodels

/**
 * UI state of the About screen.
 *
 * @param [coBrandingLogoUrl] Represents the Remote URL that used when Logo side banner
 * should be shown, empty when there is no logo.
 *
 * @param [coBrandingLogoLoaded] Represents whether the Co-Branding Logo has been loaded.
 *
 * @param [notifyVersionCopied] Represents whether the notification about the copied
 * version should be shown.
 */
data class AboutViewState(
    val coBrandingLogoUrl: String,
    val coBrandingLogoLoaded: Boolean,
    val notifyVersionCopied: Boolean
)
