/*
 * Lets Glide load images from string models by handing each model to the first injected
 * IImageDownloadProvider whose canHandle accepts it. Both handles and buildLoadData scan the
 * providers in list order, so an earlier provider wins when several accept the same model. The
 * fetcher built for a load opens the stream through the chosen provider, passes it to Glide's
 * callback and closes it in cleanup. The cache key is the model string alone.
 */
package net.evvotec.sip.utils.io

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.IOException
import java.io.InputStream
import net.evvotec.sip.domain.interactors.images.IImageDownloadProvider
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class ImageModelLoader(
    private val context: Context,
    private val imageDownloadProviders: List<IImageDownloadProvider>
) : ModelLoader<String, InputStream> {
    /**
     * Created lazily; its value is first read when buildLoadData finds a provider and builds a
     * fetcher.
     */
    private val logger: Lazy<ILogger> = lazyLogger(
        this,
        AppSoftwareLevel.UI.View,
        AppFeature.Common
    )

    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // Returns null when no provider accepts the model, so this loader produces no load data
        // for it. The key ignores width, height and options, so every size of the same string
        // shares one key.
        return imageDownloadProviders.find { it.canHandle(model) }
            ?.let { imageDownloadProvider ->
                ModelLoader.LoadData(
                    ObjectKey(model),
                    ImageDataFetcher(
                        context = context,
                        uri = model,
                        provider = imageDownloadProvider,
                        logger = logger.value
                    )
                )
            }
    }

    override fun handles(model: String): Boolean {
        return imageDownloadProviders.any { it.canHandle(model) }
    }

    private class ImageDataFetcher(
        private val context: Context,
        private val uri: String,
        private val provider: IImageDownloadProvider,
        private val logger: ILogger
    ) : DataFetcher<InputStream> {
        /**
         * Set only after a non-null stream has been handed to the callback; it stays null when
         * opening failed, so cleanup then has nothing to close.
         */
        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            try {
                // A null stream from the provider is reported as a failure rather than delivered.
                // Only IOException is caught and wrapped; any other exception leaves loadData
                // unhandled.
                provider.openStream(context, uri)?.let {
                    callback.onDataReady(it)
                    stream = it
                } ?: run {
                    callback.onLoadFailed(IllegalStateException("Could not get image stream by uri: $uri"))
                }
            } catch (exception: IOException) {
                callback.onLoadFailed(RuntimeException("Exception occured while getting image stream by uri: $uri", exception))
            }
        }

        /**
         * Close failures are logged and not rethrown, so cleanup never fails because of a stream
         * that will not close.
         */
        override fun cleanup() {
            try {
                stream?.close()
            } catch (exception: IOException) {
                logger.error(exception, "Could not close image stream.", null)
            }
        }

        /**
         * Cancellation does nothing, so a running openStream call is not interrupted.
         */
        override fun cancel() = Unit

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        /**
         * The provider chosen in buildLoadData decides which DataSource Glide records for this
         * load.
         */
        override fun getDataSource(): DataSource = provider.dataSource
    }
}
