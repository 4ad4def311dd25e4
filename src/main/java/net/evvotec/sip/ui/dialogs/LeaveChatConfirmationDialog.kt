package net.evvotec.sip.ui.dialogs

import androidx.fragment.app.Fragment
import com.necam.mobileuc.R

/**
 * Asks whether to leave the selected chats or the open channel. The answer reaches the fragment as
 * a [ConfirmationDialog] answer tagged [TAG].
 */
object LeaveChatConfirmationDialog {
    const val TAG = "DeleteChatConfirmationDialog"

    class Builder(fragment: Fragment) {
        private val builder = ConfirmationDialog.Builder(fragment)
        var selectedItemsCount = 1

        /** Words the question for the number of chats it is about. */
        fun prepare(): Builder = apply {
            builder.setTag(TAG)
                .setTitle(R.string.label_leave)
                .setMessage(if (selectedItemsCount > 1) R.string.leave_chats_confirmation else R.string.leave_chat_confirmation)
                .setButtons(R.string.label_leave, R.string.label_cancel)
        }

        fun show(): ConfirmationDialog = prepare().let { builder.show() }
    }
}
