/*
 * A dialog fragment built only from its arguments bundle, which newInstance fills with the tag,
 * title resource, item labels and checked position, so the framework can recreate it.
 * onCreateDialog reads them back: a tap on an item reports its position and the tag to an
 * OnConfirmCallback, then dismisses. The cancel button and a cancel by back press or outside touch
 * both go through notifyCancel to an OnCancelCallback. Each callback is looked up first on the
 * parent fragment, then on the activity, and is skipped when neither implements it.
 */
package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.necam.mobileuc.R
import net.evvotec.sip.ui.mvp.views.ThemeSwitcherConfig

/**
 * A list of options with radio buttons, the current one checked. Choosing an option confirms it at
 * once; the choice (its position) or the cancellation goes, with the dialog's tag, to the fragment
 * that showed it (or else its activity).
 */
class SingleChoiceDialog : DialogFragment() {

    interface OnConfirmCallback {
        fun onConfirm(position: Int, tag: String)
    }

    interface OnCancelCallback {
        fun onCancel(tag: String)
    }

    /**
     * Read from the arguments on each use; an absent tag becomes the empty string.
     */
    private val dialogTag: String
        get() = requireArguments().getString(ARG_TAG).orEmpty()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val options = args.getStringArrayList(ARG_ITEMS).orEmpty().toTypedArray<CharSequence>()
        val builder = AlertDialog.Builder(requireContext())
        // A title of 0 means no title, so setTitle is skipped.
        args.getInt(ARG_TITLE).takeIf { it != 0 }?.let { builder.setTitle(it) }
        // The checked position defaults to -1 when absent, which leaves no item checked.
        builder.setSingleChoiceItems(options, args.getInt(ARG_SELECTED, -1)) { dialog, which ->
            val callback = (parentFragment as? OnConfirmCallback) ?: (activity as? OnConfirmCallback)
            callback?.onConfirm(which, dialogTag)
            dialog.dismiss()
        }
        // A button click dismisses without going through onCancel, so the cancellation is reported
        // here.
        builder.setNegativeButton(android.R.string.cancel) { _, _ -> notifyCancel() }
        return builder.create()
    }

    /**
     * Runs for back press or outside touch, not for the cancel button, so each way out reports the
     * cancellation once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        notifyCancel()
    }

    private fun notifyCancel() {
        val callback = (parentFragment as? OnCancelCallback) ?: (activity as? OnCancelCallback)
        callback?.onCancel(dialogTag)
    }

    companion object {
        private const val ARG_TAG = "arg_dialog_tag"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_ITEMS = "arg_items"
        private const val ARG_SELECTED = "arg_selected"

        /**
         * The title defaults to 0, meaning none. For example, items [A, B] with selected 1 open
         * with B checked.
         */
        @JvmStatic
        fun newInstance(items: List<String>, selected: Int, tag: String, title: Int = 0): SingleChoiceDialog =
            SingleChoiceDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TAG, tag)
                    putInt(ARG_TITLE, title)
                    putStringArrayList(ARG_ITEMS, ArrayList(items))
                    putInt(ARG_SELECTED, selected)
                }
            }

        /** The theme picker: the theme names, the current theme checked. */
        @JvmStatic
        fun newInstance(config: ThemeSwitcherConfig): SingleChoiceDialog =
            newInstance(config.themeNames, config.currentThemeIndex, THEME_TAG, R.string.button_theme)

        /**
         * The tag the theme picker's callbacks receive, which tells its result apart from other
         * single choice dialogs.
         */
        const val THEME_TAG = "ThemeSwitcher"
    }
}
