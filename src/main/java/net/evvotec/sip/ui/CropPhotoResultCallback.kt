package net.evvotec.sip.ui

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

// action: 0 handles a taken picture, any other value a picked media item
class CropPhotoResultCallback(
    private val activity: CropPhotoActivity,
    private val action: Int,
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (action) {
            // The cast must match the launcher's result type. A null or non-Boolean for action 0
            // throws here.
            0 -> activity.presenter.processTakePicture(result as Boolean)
            else -> activity.presenter.processPickMedia(result as Uri?)
        }
    }
}
