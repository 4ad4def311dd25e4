@file:JvmName("ContextExtensions")

package net.evvotec.sip.utils.extensions

import android.app.UiModeManager
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

/**
 * Foreground start only when the start-foreground-service flag is on. A null repository counts as disabled, and a
 * null intent does nothing.
 */
fun Context.startServiceCompat(serviceIntent: Intent?, appConfigRepository: IAppConfigRepository?) {
    if (appConfigRepository?.isStartForegroundServiceEnabled() == true && serviceIntent != null) {
        ContextCompat.startForegroundService(this, serviceIntent)
    } else {
        serviceIntent?.let { startService(serviceIntent) }
    }
}

val Context.uiModeManager: UiModeManager
    get() = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
