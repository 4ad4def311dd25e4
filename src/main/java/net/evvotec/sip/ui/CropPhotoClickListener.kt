package net.evvotec.sip.ui

import android.view.View

// action: 0 cancels, 1 rotates left, any other value requests the cropped bitmap
class CropPhotoClickListener(
    private val activity: CropPhotoActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val presenter = activity.presenter
        // If the presenter has no view, rotate and crop clicks do nothing.
        when (action) {
            0 -> presenter.finishCancelled()
            1 -> presenter.view?.rotateImage(-90f)
            else -> presenter.view?.requestCroppedBitmap(96)
        }
    }
}
