package net.evvotec.sip.domain.interactors.images

import android.content.Context
import com.bumptech.glide.load.DataSource
import java.io.InputStream

/**
 * A source of images that Glide loads by their string address (attachments, avatars).
 */
interface IImageDownloadProvider {
    /** Where the data comes from, for Glide's caching decisions. */
    val dataSource: DataSource

    fun canHandle(model: String): Boolean

    /** The image's bytes, or null when it can't be had. */
    fun openStream(context: Context, uri: String): InputStream?
}
