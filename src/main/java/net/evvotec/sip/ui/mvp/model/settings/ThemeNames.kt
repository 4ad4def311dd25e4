package net.evvotec.sip.ui.mvp.model.settings

import android.content.Context
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.settings.theme.Theme

/** The name the theme picker and the profile screen show for [theme]. */
fun Context.toThemeName(theme: Theme): String = getString(
    when (theme) {
        Theme.System -> R.string.theme_name_system
        Theme.Light -> R.string.theme_name_light
        Theme.Dark -> R.string.theme_name_dark
    }
)
