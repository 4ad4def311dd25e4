package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes

/**
 * What is new in this version: one bullet a line of the notes. Closing it, by the button or by
 * cancelling, tells the [Listener] (the fragment that showed it, else its activity) so the notes
 * are marked shown and do not come again.
 */
class ReleaseNotesDialog : DialogFragment() {

    interface Listener {
        fun onReleaseNotesClosed(notes: ReleaseNotes)
    }

    val notes: ReleaseNotes
        get() {
            val args = requireArguments()
            return ReleaseNotes(args.getInt(ARG_VERSION), args.getStringArrayList(ARG_NOTES).orEmpty())
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val message = notes.notes.joinToString("\n") { "\u2022 $it" }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.release_notes_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val listener = (parentFragment as? Listener) ?: (activity as? Listener)
        listener?.onReleaseNotesClosed(notes)
    }

    /** Shows the dialog in the fragment's child manager under a fixed tag, once at a time. */
    class Builder(private val targetFragment: Fragment, private val notes: ReleaseNotes) {

        fun create(): ReleaseNotesDialog {
            val dialog = ReleaseNotesDialog()
            dialog.arguments = Bundle().apply {
                putInt(ARG_VERSION, notes.version)
                putStringArrayList(ARG_NOTES, ArrayList(notes.notes))
            }
            return dialog
        }

        fun show(): ReleaseNotesDialog? {
            val fragmentManager = targetFragment.childFragmentManager
            if (fragmentManager.findFragmentByTag(TAG) != null || fragmentManager.isStateSaved) {
                return null
            }
            return create().also { it.show(fragmentManager, TAG) }
        }
    }

    companion object {
        const val TAG = "ReleaseNotesDialog"
        private const val ARG_VERSION = "arg_version"
        private const val ARG_NOTES = "arg_notes"
    }
}
