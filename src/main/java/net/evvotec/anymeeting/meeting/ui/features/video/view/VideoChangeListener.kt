package net.evvotec.anymeeting.meeting.ui.features.video.view

import android.util.Size

/** Told when the video area changes size. */
interface VideoChangeListener {
    fun onSizeChanged(size: Size)
}
