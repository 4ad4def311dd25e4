package net.evvotec.sip.utils.glide

import com.bumptech.glide.request.RequestOptions

/**
 * The current user's request options for chat images, set when the user's session starts.
 */
object GlideExtensions {
    /** For attachments shown in the chat. */
    @JvmStatic
    var attachmentExtension: RequestOptions = RequestOptions()

    /** For the small attachment preview of a reply. */
    @JvmStatic
    var replyAttachmentExtension: RequestOptions = RequestOptions()

    /** For file previews before sending. */
    @JvmStatic
    var filePreviewExtension: RequestOptions = RequestOptions()
}
