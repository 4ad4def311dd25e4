package net.evvotec.sip.ui.component.util

import android.content.Context
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * The app's common settings of an image load: resources resolve with the context's theme, and the
 * decoded image is cached on disk as Glide judges best.
 */
fun <T> RequestBuilder<T>.applyGlideDefaults(context: Context): RequestBuilder<T> =
    applyTheme(this, context.theme).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
