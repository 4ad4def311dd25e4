package net.evvotec.sip.ui.mvp.model.ringtones

import android.net.Uri

/** What the ringtone selection asks its player to do. */
sealed class RingtonePlaybackCommand

data class Play(val uri: Uri) : RingtonePlaybackCommand()

object Stop : RingtonePlaybackCommand()
