package net.evvotec.sip.ui.mvp.model.presence

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.necam.mobileuc.R

/**
 * What a bar above the main screen's sections shows: an icon, a title and a message.
 */
sealed class TopBarContent(
    @DrawableRes val iconRes: Int,
    @StringRes private val titleRes: Int,
    @StringRes val messageRes: Int
) {
    fun getTitle(context: Context): String = context.getString(titleRes)

    /** A line under the message; -1 for none. */
    @StringRes
    open val subtitleRes: Int = -1

    @ColorInt
    open fun getSubtitleColor(context: Context): Int = context.getColor(R.color.top_bar_subtitle)

    /** Silent mode and statuses are informational; the warnings ask the user to act. */
    @ColorInt
    open fun getBackgroundColor(context: Context): Int = context.getColor(
        when (this) {
            is BatteryOptimizationsBarContent, is NotificationDisabledBarContent,
            is CallPermissionsDisabledBarContent -> R.color.top_bar_background_warning
            else -> R.color.top_bar_background_silent
        }
    )
}

/** Do not disturb; the title is the status's own text. */
class DndBarContent(@StringRes statusTextRes: Int) :
    TopBarContent(R.drawable.ic_top_bar_silent, statusTextRes, R.string.top_bar_dnd_message)

/** Off work, vacationing, out sick; the title is the status's own text. */
class DndExBarContent(@StringRes statusTextRes: Int) :
    TopBarContent(R.drawable.ic_top_bar_silent, statusTextRes, R.string.top_bar_status_message)

/** Silent mode on until the given time. */
class ScheduledSilentBarContent(val timestamp: Long) :
    TopBarContent(R.drawable.ic_top_bar_silent, R.string.top_bar_silent_title, R.string.top_bar_silent_scheduled_message)

/** Silent mode on with no end. */
class SimpleSilentBarContent :
    TopBarContent(R.drawable.ic_top_bar_silent, R.string.top_bar_silent_title, R.string.top_bar_silent_message)

class BatteryOptimizationsBarContent :
    TopBarContent(R.drawable.ic_top_bar_warning, R.string.top_bar_battery_title, R.string.top_bar_battery_message)

class NotificationDisabledBarContent :
    TopBarContent(R.drawable.ic_top_bar_warning, R.string.top_bar_notifications_title, R.string.top_bar_notifications_message)

class CallPermissionsDisabledBarContent :
    TopBarContent(R.drawable.ic_top_bar_warning, R.string.top_bar_call_permissions_title, R.string.top_bar_call_permissions_message)
