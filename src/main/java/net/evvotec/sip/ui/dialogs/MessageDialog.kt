package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A titled message with up to two buttons. Presses go to the target fragment or the activity
 * when it is a [DialogCallback], dismissal without an answer to a [DismissCallback], each with the dialog's id.
 * Title and message come as resources ("arg_title", "arg_message") or strings
 * ("arg_title_string", "arg_message_string").
 */
class MessageDialog : DialogFragment() {

    private val dialogId: Int get() = arguments?.getInt(ARG_DIALOG_ID) ?: 0

    /** Set by a button press: only a dismissal without an answer is reported, as ConfirmationDialog does. */
    private var answered = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val builder = AlertDialog.Builder(requireContext())
        val title = args.getString(ARG_TITLE_STRING) ?: args.getInt(ARG_TITLE).takeIf { it != 0 }?.let { getString(it) }
        val message = args.getString(ARG_MESSAGE_STRING) ?: args.getInt(ARG_MESSAGE).takeIf { it != 0 }?.let { getString(it) }
        title?.let { builder.setTitle(it) }
        message?.let { builder.setMessage(it) }
        val positive = args.getInt(ARG_POSITIVE, android.R.string.ok)
        builder.setPositiveButton(positive) { _, _ -> answered = true; callback()?.onPositiveButton(this, dialogId) }
        args.getInt(ARG_NEGATIVE).takeIf { it != 0 }?.let { negative ->
            builder.setNegativeButton(negative) { _, _ -> answered = true; callback()?.onNegativeButton(this, dialogId) }
        }
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!answered) ((targetFragment as? DismissCallback) ?: (activity as? DismissCallback))?.onDismiss(this, dialogId)
    }

    private fun callback(): DialogCallback? =
        (targetFragment as? DialogCallback) ?: (activity as? DialogCallback)

    companion object {
        private const val ARG_DIALOG_ID = "arg_dialog_id"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_TITLE_STRING = "arg_title_string"
        private const val ARG_MESSAGE_STRING = "arg_message_string"
        private const val ARG_POSITIVE = "arg_positive"
        private const val ARG_NEGATIVE = "arg_negative"

        @JvmStatic
        fun newInstance(dialogId: Int, titleRes: Int, messageRes: Int): MessageDialog =
            MessageDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_DIALOG_ID, dialogId)
                    putInt(ARG_TITLE, titleRes)
                    putInt(ARG_MESSAGE, messageRes)
                    putInt(ARG_POSITIVE, android.R.string.ok)
                    putInt(ARG_NEGATIVE, android.R.string.cancel)
                }
            }
    }
}
