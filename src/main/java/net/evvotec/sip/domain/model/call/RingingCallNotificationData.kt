package net.evvotec.sip.domain.model.call

import android.graphics.Bitmap
import net.evvotec.sip.service.CallState

/** What the ringing call notification last showed (CallNotificationsManager compares against it). */
class RingingCallNotificationData(
    var callState: CallState? = null,
    var bitmap: Bitmap? = null,
    var audioState: CallAudioState? = null,
    var isCallActive: Boolean? = null
)
