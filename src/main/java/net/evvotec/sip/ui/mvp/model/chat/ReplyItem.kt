package net.evvotec.sip.ui.mvp.model.chat

/** The message a reply quotes, as shown above the input: its id, sender, text and row position. */
class ReplyItem(
    @JvmField val messageId: String,
    @JvmField val senderId: String?,
    @JvmField val text: CharSequence?,
    @JvmField val isIncoming: Boolean,
    @JvmField val position: Int
)
