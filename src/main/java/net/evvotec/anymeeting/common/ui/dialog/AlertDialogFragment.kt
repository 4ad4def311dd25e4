/*
 * Turns an alert into a dialog fragment. newInstance resolves each text to a string once, with the
 * context it is given, and stores the strings, id and data in the arguments, so they survive
 * recreation. onCreateDialog builds the dialog from those arguments. The positive button and
 * dismissal report to the parent fragment only when it is a BaseFragment; otherwise they report
 * nowhere.
 */
package net.evvotec.anymeeting.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import net.evvotec.anymeeting.common.ui.BaseFragment
import net.evvotec.anymeeting.extensions.ui.resources.StringWrapper

/** An alert a view model asks its screen to show. */
class AlertMessage(
    val id: String? = null,
    val message: StringWrapper? = null,
    val title: StringWrapper? = null,
    val acceptButton: StringWrapper? = null,
    val cancelButton: StringWrapper? = null,
    val data: Bundle? = null,
)

/**
 * An alert with a title, message and up to two buttons. Its positive button and its dismissal go to
 * the screen that shows it (its parent BaseFragment) under its id.
 */
class AlertDialogFragment : DialogFragment() {

    /**
     * A missing id reads as an empty string and missing data as a new empty bundle, so the
     * callbacks never get null.
     */
    private val dialogId get() = requireArguments().getString(ARG_ID).orEmpty()
    private val data get() = requireArguments().getBundle(ARG_DATA) ?: Bundle()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The negative button is added only when a cancel text was stored; its null listener just
        // closes the dialog, and the close still reaches onDismiss.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_ACCEPT)) { _, _ ->
                (parentFragment as? BaseFragment)?.onDialogPositiveButton(dialogId, data)
            }
            .apply { args.getString(ARG_CANCEL)?.let { setNegativeButton(it, null) } }
            .create()
    }

    /**
     * Runs however the dialog goes away, including after the positive button, so one tap can reach
     * both callbacks.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? BaseFragment)?.onDismiss(dialogId, data)
    }

    companion object {
        private const val ARG_ID = "alert_id"
        private const val ARG_MESSAGE = "alert_message"
        private const val ARG_TITLE = "alert_title"
        private const val ARG_ACCEPT = "alert_accept"
        private const val ARG_CANCEL = "alert_cancel"
        private const val ARG_DATA = "alert_data"

        fun newInstance(
            context: Context,
            id: String,
            message: StringWrapper?,
            title: StringWrapper?,
            acceptResource: StringWrapper,
            cancelResource: StringWrapper? = null,
            data: Bundle? = null,
        ): AlertDialogFragment = AlertDialogFragment().apply {
            arguments = bundleOf(
                ARG_ID to id,
                ARG_MESSAGE to message?.resolve(context),
                ARG_TITLE to title?.resolve(context),
                ARG_ACCEPT to acceptResource.resolve(context),
                ARG_CANCEL to cancelResource?.resolve(context),
                ARG_DATA to data,
            )
        }
    }
}
