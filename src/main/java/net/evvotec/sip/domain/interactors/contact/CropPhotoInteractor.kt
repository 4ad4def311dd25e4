/*
 * Keeps the avatar images as fixed-name files in one cache subfolder, so each capture or crop
 * overwrites the last. The camera path needs the output URI handed out first, and later decodes
 * that same file once the camera has written it; picked images are read through the content
 * resolver instead. The Single methods work only when subscribed, on the caller's scheduler, and
 * report failures as Single errors.
 */
package net.evvotec.sip.domain.interactors.contact

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import rx.Single

/**
 * Keeps the avatar images in the app's cache folder shared through the app's file provider
 * (`capture/`): the camera writes there, and the cropped image is saved there for the upload.
 */
class CropPhotoInteractor(private val context: Context) : ICropPhotoInteractor {

    /**
     * A getter, so the path is rebuilt from the cache directory each time it is read.
     */
    private val captureDir: File get() = File(context.cacheDir, CAPTURE_DIR)

    /**
     * FileProvider throws IllegalArgumentException for a file outside its configured paths; that
     * failure and a folder that can't be made both give null.
     */
    override fun createOutputFileUri(): Uri? = try {
        val dir = captureDir
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
        FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, File(dir, CAPTURED_FILE))
    } catch (e: IOException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }

    override fun captureBitmap(): Single<Bitmap> = Single.fromCallable {
        // decodeFile gives null for a missing or undecodable file, and decoded turns that into an
        // IOException.
        decoded(BitmapFactory.decodeFile(File(captureDir, CAPTURED_FILE).path))
    }

    override fun loadBitmapFromIntent(intent: Intent): Single<Bitmap> = Single.fromCallable {
        val uri = intent.data ?: throw IOException("No image given")
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        input.use { decoded(BitmapFactory.decodeStream(it)) }
    }

    override fun saveCroppedBitmap(bitmap: Bitmap?): Single<String> = Single.fromCallable {
        requireNotNull(bitmap) { "No cropped image" }
        val file = File(captureDir.apply { mkdirs() }, CROPPED_FILE)
        FileOutputStream(file).use { out ->
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) throw IOException("Cannot write $file")
        }
        file.absolutePath
    }

    private fun decoded(bitmap: Bitmap?): Bitmap = bitmap ?: throw IOException("Unsupported image")

    private companion object {
        const val FILE_PROVIDER_AUTHORITY = "com.necam.mobileuc.fileprovider"
        const val CAPTURE_DIR = "capture"
        const val CAPTURED_FILE = "avatar_capture.jpg"
        const val CROPPED_FILE = "avatar_cropped.jpg"
        const val JPEG_QUALITY = 90
    }
}
