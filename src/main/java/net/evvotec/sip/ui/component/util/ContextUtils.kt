package net.evvotec.sip.ui.component.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/** Reads theme values: colours given as theme attributes and the theme's night mode. */
object ContextUtils {

    /** The colour the context's theme sets for [attr]; a colour resource is resolved too. */
    @JvmStatic
    fun getColorFromAttr(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /** Configuration.UI_MODE_NIGHT_YES, _NO or _UNDEFINED for the theme's resources. */
    @JvmStatic
    fun getUiModeNight(theme: Resources.Theme): Int =
        theme.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
}
