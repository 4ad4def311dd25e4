/*
 * Maps Android night-mode integer constants to their constant names as strings, with a fallback
 * name for any value that is not recognised.
 */
package net.evvotec.sip.utils.theme

import android.app.UiModeManager
import android.content.res.Configuration
import android.content.res.Resources
import net.evvotec.sip.ui.component.util.ContextUtils

fun uiModeName(theme: Resources.Theme): String {
    // The night-mode value is read from the theme through ContextUtils, then matched against the
    // UI_MODE_NIGHT constants of Configuration.
    val uiModeConstant = ContextUtils.getUiModeNight(theme)
    return when (uiModeConstant) {
        Configuration.UI_MODE_NIGHT_NO -> "UI_MODE_NIGHT_NO"
        Configuration.UI_MODE_NIGHT_YES -> "UI_MODE_NIGHT_YES"
        Configuration.UI_MODE_NIGHT_UNDEFINED -> "UI_MODE_NIGHT_UNDEFINED"
        else -> "UI_MODE_UNKNOWN"
    }
}

/**
 * Matches the MODE_NIGHT values of UiModeManager, which are separate from the Configuration
 * constants used above.
 */
fun nightModeName(mode: Int): String = when (mode) {
    UiModeManager.MODE_NIGHT_NO -> "MODE_NIGHT_NO"
    UiModeManager.MODE_NIGHT_YES -> "MODE_NIGHT_YES"
    UiModeManager.MODE_NIGHT_CUSTOM -> "MODE_NIGHT_CUSTOM"
    UiModeManager.MODE_NIGHT_AUTO -> "MODE_NIGHT_AUTO"
    else -> "MODE_UNKNOWN"
}
