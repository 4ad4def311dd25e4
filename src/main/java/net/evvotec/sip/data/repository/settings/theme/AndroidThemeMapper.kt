package net.evvotec.sip.data.repository.settings.theme

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import javax.inject.Inject
import net.evvotec.sip.domain.model.settings.theme.Theme

/**
 * The Android theme app resources are drawn with for a Theme: the app's own theme, in the day or
 * night configuration the Theme asks for (System follows the device).
 */
class AndroidThemeMapper @Inject constructor(private val context: Context) {

    fun resolve(theme: Theme): Resources.Theme {
        val nightMode = when (theme) {
            Theme.Light -> Configuration.UI_MODE_NIGHT_NO
            Theme.Dark -> Configuration.UI_MODE_NIGHT_YES
            Theme.System -> return context.theme
        }
        val configuration = Configuration(context.resources.configuration)
        configuration.uiMode = nightMode or (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())
        return context.createConfigurationContext(configuration).theme
    }
}
