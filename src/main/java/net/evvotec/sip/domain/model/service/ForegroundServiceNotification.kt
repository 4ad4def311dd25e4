package net.evvotec.sip.domain.model.service

import android.app.Notification

/** A notification a service shows in the foreground, under its notification [id]. */
data class ForegroundServiceNotification(
    val id: Int,
    val notification: Notification
)
