package net.evvotec.sip.ui.mvp.model.ringtones

import android.net.Uri

/** A ringtone shipped with the app, as a row of the ringtone selection. */
data class UiEmbeddedRingtone(val uri: Uri, val name: String)
