package net.evvotec.sip.ui.mvp.model.ringtones

import android.net.Uri

/** Preview playback of the ringtone selection. */
sealed class RingtonePlaybackState

object Stopped : RingtonePlaybackState()

data class Started(val uri: Uri) : RingtonePlaybackState()

/** Waiting for audio focus. */
object Paused : RingtonePlaybackState()

/** A call is ringing or active, so no preview is played. */
object DisabledByUniteCall : RingtonePlaybackState()
