package net.evvotec.sip.domain.interactors.messaging

import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Pictures for files in a chat: the icon of a file type and the preview of an image or video. */
interface IFilePreviewInteractor {

    /** The icon shown for a file of [mimeType] (a generic file icon when unknown). */
    @DrawableRes
    fun getFileIcon(mimeType: String?): Int

    /** Loads the preview of the image or video at [uri] into [target]. */
    fun loadPreview(uri: Uri?, target: ImageView)
}
