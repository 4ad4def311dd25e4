package net.evvotec.sip.data.model.settings

import android.net.Uri

/** Where the incoming-call ringtone comes from. */
sealed class RingtoneSource

/** The device's default ringtone. */
object DefaultSystemRingtone : RingtoneSource()

/** A ringtone of the device chosen by the user; a null uri is silence. */
data class SystemRingtone(val uri: Uri?) : RingtoneSource()

/** One of the ringtones shipped with the app. */
data class EmbeddedRingtone(val uri: Uri) : RingtoneSource()
