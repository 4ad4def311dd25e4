package net.evvotec.sip.utils.cache

import java.io.File

/** The files an image loader keeps in [directory]. */
class ImageLoaderDiskCache(private val directory: File) {

    /** Deletes every file the cache holds; the directory stays. */
    fun clear() = clear(directory)

    companion object {
        @JvmStatic
        fun clear(directory: File?) {
            directory?.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
