// Stand-in for the Krop image-cropping library (com.avito.android:krop), which no registry reachable
// here serves. It keeps only what the avatar crop screen calls: it shows the bitmap, rotates it, and
// crops the largest centred square of the (rotated) image; there is no pinch or drag framing.
package com.avito.android.krop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import com.avito.android.krop.util.ScaleAfterRotationStyle

class KropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private var rotation = 0f

    var bitmap: Bitmap? = null
        set(value) {
            field = value
            rotation = 0f
            setImageBitmap(value)
        }

    /** Turns the image by [angle] degrees; the style is not applied, the image is always fitted. */
    fun rotateImage(angle: Float, style: ScaleAfterRotationStyle) {
        rotation = (rotation + angle) % FULL_TURN
        setImageBitmap(rotated())
    }

    /** The largest centred square of the rotated image; null without an image. */
    fun getCroppedBitmap(): Bitmap? {
        val image = rotated() ?: return null
        val side = minOf(image.width, image.height)
        return Bitmap.createBitmap(image, (image.width - side) / 2, (image.height - side) / 2, side, side)
    }

    private fun rotated(): Bitmap? {
        val source = bitmap ?: return null
        if (rotation == 0f) return source
        val matrix = Matrix().apply { postRotate(rotation) }
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    private companion object {
        const val FULL_TURN = 360f
    }
}
