package net.evvotec.sip.ui.mvp.model.presence.mapper

import android.content.Context
import javax.inject.Inject
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * Maps a presence to the status shown for it: a lasting state (off work, vacationing, out sick)
 * wins over the momentary status.
 */
class UiPresenceDataMapper @Inject constructor() {

    fun toUiPresenceStatus(presence: Presence?): UiPresenceStatus {
        if (presence == null) return UiPresenceStatus.OFFLINE
        when (presence.persistentState) {
            Presence.PersistentState.OFF_WORK -> return UiPresenceStatus.OFF_WORK
            Presence.PersistentState.VACATIONING -> return UiPresenceStatus.VACATIONING
            Presence.PersistentState.OUT_SICK -> return UiPresenceStatus.OUT_SICK
            Presence.PersistentState.NONE -> Unit
        }
        return when (presence.status) {
            Presence.Status.AVAILABLE -> UiPresenceStatus.AVAILABLE
            Presence.Status.AWAY -> UiPresenceStatus.AWAY
            Presence.Status.BUSY -> UiPresenceStatus.BUSY
            Presence.Status.DND -> UiPresenceStatus.DND
            Presence.Status.OFFLINE -> UiPresenceStatus.OFFLINE
        }
    }

    /** The status note when there is one, else the status's name. */
    fun getStatusText(context: Context, presence: Presence?): String {
        val note = presence?.note
        return if (!note.isNullOrBlank()) note else context.getString(toUiPresenceStatus(presence).textRes)
    }
}
