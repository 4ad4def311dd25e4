package net.evvotec.anymeeting.meeting.ui.features.video

import android.content.Context
import android.view.View
import android.widget.TextView
import net.evvotec.anymeeting.meeting.ui.features.video.model.VideoItem
import org.webrtc.EglBase

/**
 * The tiles of a video page: one per feed, rendered with the shared [eglBaseContext] and labelled
 * with the attendee's name, which hides in fullscreen.
 */
class VideoGridAdapter(val eglBaseContext: EglBase.Context) {
    val items = mutableListOf<VideoItem>()

    /** Told to redraw the tiles. */
    var onChanged: (() -> Unit)? = null

    var insetPadding = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var isFullscreen = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun notifyDataSetChanged() {
        onChanged?.invoke()
    }

    fun createTile(context: Context, item: VideoItem): View = TextView(context).apply {
        tag = item.feed.id
        text = item.feed.name
        visibility = if (isFullscreen) View.INVISIBLE else View.VISIBLE
    }
}
