/*
 * Shows an AlertDialog whose texts travel as string resource ids in the fragment arguments.
 * Builder.show writes them and onCreateDialog reads them back, so they survive recreation. A
 * button press marks the dialog answered and reports true or false, with the tag and data bundle,
 * to the parent fragment or else the activity. onDismiss then reports to an OnDismissCallback only
 * when no button was pressed. Which host receives these calls depends on the Builder constructor,
 * since it picks the fragment manager the dialog lives in.
 */
package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * A message with a positive and an optional negative button. The answer goes, with the dialog's
 * tag, to the fragment or activity that built it when that implements [OnConfirmCallback];
 * dismissal without an answer goes to an [OnDismissCallback].
 */
class ConfirmationDialog : DialogFragment() {

    interface OnConfirmCallback {
        fun onConfirmed(confirmed: Boolean, tag: String?, data: Bundle?)
    }

    interface OnDismissCallback {
        fun onContactsSourceDialogDismissed(dialogTag: String?)
    }

    /** What the dialog shows; a zero id leaves the part out. */
    class Config {
        var dialogTag: String? = null
        @StringRes var titleTextId: Int = 0
        @StringRes var messageTextId: Int = 0
        @StringRes var positiveButtonTextId: Int = android.R.string.ok
        @StringRes var negativeButtonTextId: Int = 0
        var data: Bundle? = null
    }

    /**
     * onDismiss also runs after a button press closes the dialog, and this flag lets it tell a
     * plain dismissal from an answer.
     */
    private var answered = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
        // Zero means the part is left out, and getInt also returns 0 for a missing key.
        args.getInt(ARG_TITLE).takeIf { it != 0 }?.let { builder.setTitle(it) }
        args.getInt(ARG_MESSAGE).takeIf { it != 0 }?.let { builder.setMessage(it) }
        // The positive button is always present and defaults to the platform OK text.
        builder.setPositiveButton(args.getInt(ARG_POSITIVE, android.R.string.ok)) { _, _ -> answer(true) }
        args.getInt(ARG_NEGATIVE).takeIf { it != 0 }?.let { negative ->
            builder.setNegativeButton(negative) { _, _ -> answer(false) }
        }
        return builder.create()
    }

    private fun answer(confirmed: Boolean) {
        answered = true
        val args = requireArguments()
        // When shown from a fragment's child manager, parentFragment is that fragment. When shown
        // from the activity's manager it is null, so the activity is tried next.
        val callback = (parentFragment as? OnConfirmCallback) ?: (activity as? OnConfirmCallback)
        callback?.onConfirmed(confirmed, args.getString(ARG_TAG), args.getBundle(ARG_DATA))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!answered) {
            val callback = (parentFragment as? OnDismissCallback) ?: (activity as? OnDismissCallback)
            // This reads the nullable arguments, unlike answer, so a dismissal without arguments
            // still reports, with a null tag.
            callback?.onContactsSourceDialogDismissed(arguments?.getString(ARG_TAG))
        }
    }

    /**
     * Built from an activity the dialog answers the activity; built from a fragment it is shown
     * in that fragment's child manager and answers the fragment.
     */
    class Builder private constructor(private val fragmentManager: FragmentManager) {
        val config = Config()

        constructor(activity: FragmentActivity) : this(activity.supportFragmentManager)
        /**
         * Using the child manager makes this fragment the dialog's parentFragment, which is where
         * answers go.
         */
        constructor(fragment: Fragment) : this(fragment.childFragmentManager)

        fun setTag(tag: String?): Builder = apply { config.dialogTag = tag }

        fun setTitle(@StringRes titleId: Int): Builder = apply { config.titleTextId = titleId }

        fun setMessage(@StringRes messageId: Int): Builder = apply { config.messageTextId = messageId }

        fun setButtons(@StringRes positiveId: Int, @StringRes negativeId: Int = 0): Builder = apply {
            config.positiveButtonTextId = positiveId
            config.negativeButtonTextId = negativeId
        }

        fun show(): ConfirmationDialog {
            val dialog = ConfirmationDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_TAG, config.dialogTag)
                putInt(ARG_TITLE, config.titleTextId)
                putInt(ARG_MESSAGE, config.messageTextId)
                putInt(ARG_POSITIVE, config.positiveButtonTextId)
                putInt(ARG_NEGATIVE, config.negativeButtonTextId)
                putBundle(ARG_DATA, config.data)
            }
            // The tag both names the fragment in the manager and comes back in the callbacks.
            dialog.show(fragmentManager, config.dialogTag)
            return dialog
        }
    }

    companion object {
        private const val ARG_TAG = "arg_dialog_tag"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_POSITIVE = "arg_positive"
        private const val ARG_NEGATIVE = "arg_negative"
        private const val ARG_DATA = "arg_data"
    }
}
