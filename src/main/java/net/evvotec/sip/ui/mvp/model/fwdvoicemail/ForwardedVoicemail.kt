package net.evvotec.sip.ui.mvp.model.fwdvoicemail

/**
 * A voicemail row of the forward screen; sender and recipient are null until looked up.
 */
data class ForwardedVoicemail(
    val callerNumber: String?,
    val from: String?,
    val to: String?,
    val messageId: Int
)
