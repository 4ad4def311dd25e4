package net.evvotec.sip.utils

import android.content.Context
import android.content.res.Configuration
import net.evvotec.sip.ui.component.util.ContextUtils

/**
 * Tells whether the app shows its dark theme now.
 */
class ThemeController(private val context: Context) {

    fun isDarkTheme(): Boolean = ContextUtils.getUiModeNight(context.theme) == Configuration.UI_MODE_NIGHT_YES
}
