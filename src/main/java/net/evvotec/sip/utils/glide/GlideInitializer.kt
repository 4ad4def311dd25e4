package net.evvotec.sip.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.io.IOException
import java.io.InputStream
import net.evvotec.sip.domain.interactors.images.IImageDownloadProvider
import net.evvotec.sip.utils.io.ImageModelLoaderFactory
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Sets Glide up for the user's session: the loader that fetches images through the user's
 * download providers, the request options for chat images and the disk cache encoders.
 */
class GlideInitializer(
    context: Context,
    imageDownloadProviders: List<@JvmSuppressWildcards IImageDownloadProvider>
) {
    private val logger = lazyLogger(AppSoftwareLevel.UI.View, AppFeature.Common)

    val glide: Glide = Glide.get(context).also {
        it.registry.prepend(
            String::class.java,
            InputStream::class.java,
            ImageModelLoaderFactory(context, imageDownloadProviders)
        )
    }

    val attachmentExtension: RequestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)

    val replyAttachmentExtension: RequestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .centerCrop()

    val filePreviewExtension: RequestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .centerCrop()

    /** Writes fetched image bytes to the disk cache. */
    val inputStreamHandler: Encoder<InputStream> = Encoder { data, file, _ ->
        write(file) { out -> data.copyTo(out) }
    }

    /** Writes decoded bitmaps to the disk cache as PNG. */
    val bitmapHandler: ResourceEncoder<Bitmap> = object : ResourceEncoder<Bitmap> {
        override fun getEncodeStrategy(options: Options) = EncodeStrategy.TRANSFORMED

        override fun encode(data: Resource<Bitmap>, file: File, options: Options) =
            write(file) { out -> data.get().compress(Bitmap.CompressFormat.PNG, 100, out) }
    }

    /** Writes bitmap drawables to the disk cache; other drawables are not cached. */
    val drawableHandler: ResourceEncoder<Drawable> = object : ResourceEncoder<Drawable> {
        override fun getEncodeStrategy(options: Options) = EncodeStrategy.TRANSFORMED

        override fun encode(data: Resource<Drawable>, file: File, options: Options): Boolean {
            val bitmap = (data.get() as? BitmapDrawable)?.bitmap ?: return false
            return write(file) { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
    }

    private fun write(file: File, block: (java.io.OutputStream) -> Unit): Boolean = try {
        file.outputStream().use(block)
        true
    } catch (e: IOException) {
        logger.value.error(e, "Could not write ${file.name} to the image cache", null)
        false
    }
}
