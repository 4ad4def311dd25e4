package app.shared.core.domain.interactor.files

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.necam.mobileuc.R
import net.evvotec.sip.domain.interactors.messaging.IFilePreviewInteractor

/** Pictures for files in a chat, loaded through Glide: a video's or an image's preview, a file-type icon. */
class FilePreviewInteractor(private val requestManager: RequestManager) : IFilePreviewInteractor {

    override fun getFileIcon(mimeType: String?): Int =
        if (mimeType?.startsWith("video/") == true) R.drawable.ic_option_video else R.drawable.ic_option_file

    override fun loadPreview(uri: Uri?, target: ImageView) {
        requestManager.load(uri).into(target)
    }
}
