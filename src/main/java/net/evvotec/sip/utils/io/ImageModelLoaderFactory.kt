/*
 * Glide factory that gives every build the same context and provider list for a new
 * ImageModelLoader. build ignores multiFactory, so the loader never delegates to other Glide
 * loaders, and teardown has nothing to release.
 */
package net.evvotec.sip.utils.io

import android.content.Context
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import net.evvotec.sip.domain.interactors.images.IImageDownloadProvider

class ImageModelLoaderFactory(
    private val context: Context,
    private val imageDownloadProviders: List<@JvmSuppressWildcards IImageDownloadProvider>
) : ModelLoaderFactory<String, InputStream> {

    override fun teardown() = Unit

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
        return ImageModelLoader(
            context = context,
            imageDownloadProviders = imageDownloadProviders
        )
    }
}
