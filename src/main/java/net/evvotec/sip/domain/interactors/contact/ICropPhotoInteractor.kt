package net.evvotec.sip.domain.interactors.contact

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import rx.Single

/** The files behind the avatar crop screen: the camera's output, the picked image and the cropped result. */
interface ICropPhotoInteractor {
    /** Where the camera writes the photo; null when the file cannot be made. */
    fun createOutputFileUri(): Uri?

    /** The photo the camera wrote to the output file. */
    fun captureBitmap(): Single<Bitmap>

    /** The image the intent's data points at. */
    fun loadBitmapFromIntent(intent: Intent): Single<Bitmap>

    /** Saves the cropped image as a JPEG file; gives its path. */
    fun saveCroppedBitmap(bitmap: Bitmap?): Single<String>
}
