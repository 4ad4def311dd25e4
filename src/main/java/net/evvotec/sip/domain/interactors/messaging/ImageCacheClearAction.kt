/*
 * Clears caches as an RxJava Action0. Kind 0 empties the file-preview disk caches and Glide state,
 * and every other kind calls clearCache on a messaging repository.
 */
package net.evvotec.sip.domain.interactors.messaging

import android.os.Looper
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.utils.cache.ImageLoaderDiskCache
import rx.functions.Action0

class ImageCacheClearAction(
    val target: Any,
    val kind: Int
) : Action0 {
    override fun call() {
        when (this.kind) {
            0 -> {
                val filePreviewInteractor = this.target as FilePreviewInteractor
                val filePreviewFilesCache = filePreviewInteractor.diskCache
                ImageLoaderDiskCache.clear(filePreviewFilesCache.fullSizeCache)
                ImageLoaderDiskCache.clear(filePreviewFilesCache.reducedSizeCache)
                val glide = filePreviewInteractor.glide
                // The thread check runs only after both preview caches and glide.a() have
                // finished, so on the main thread just glide.f.e() is skipped, and the exception
                // is thrown after that partial clearing.
                glide.a()
                // Glide's disk cache may only be cleared off the main thread
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw IllegalArgumentException("You must call this method on a background thread")
                }
                glide.f.e()
            }
            else ->
                (this.target as IMessagingRepository).clearCache()
        }
    }
}
