package net.evvotec.sip.data.utils.media.compression.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileNotFoundException
import rx.Observable

/**
 * Writes a JPEG copy of an image beside it, its longer side at most [maxSide] pixels. Each pass
 * halves the size until the copy is at most [maxBytes] long.
 */
abstract class ImageCompressor(private val maxSide: Int, private val maxBytes: Long) {

    fun compress(path: String?): Observable<File> = Observable.fromCallable {
        val source = File(path ?: throw FileNotFoundException("Empty local path"))
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > maxSide) sampleSize *= 2
        val output = File(source.parentFile, "compressed_" + source.nameWithoutExtension + ".jpg")
        do {
            val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
                ?: throw IllegalArgumentException("Not an image: ${source.path}")
            output.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            bitmap.recycle()
            sampleSize *= 2
        } while (output.length() > maxBytes && maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > 0)
        output
    }

    private companion object {
        const val QUALITY = 85
    }
}
