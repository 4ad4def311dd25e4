package net.evvotec.sip.ui.mvp.model.presence

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.necam.mobileuc.R

/**
 * A presence status as the screens show it: its icon and its name.
 */
enum class UiPresenceStatus(@DrawableRes val iconRes: Int, @StringRes val textRes: Int) {
    AVAILABLE(R.drawable.ic_presence_available, R.string.presence_status_available),
    AWAY(R.drawable.ic_presence_away, R.string.presence_status_away),
    BUSY(R.drawable.ic_presence_busy, R.string.presence_status_busy),
    DND(R.drawable.ic_presence_dnd, R.string.presence_status_dnd),
    OFF_WORK(R.drawable.ic_presence_off_work, R.string.presence_status_off_work),
    VACATIONING(R.drawable.ic_presence_vacationing, R.string.presence_status_vacationing),
    OUT_SICK(R.drawable.ic_presence_out_sick, R.string.presence_status_out_sick),
    OFFLINE(R.drawable.ic_presence_offline, R.string.presence_status_offline);

    companion object {
        /** The statuses a user can pick for themselves; offline is only shown. */
        @JvmStatic
        fun selectableStatuses(): Set<UiPresenceStatus> = values().toSet() - OFFLINE
    }
}
